/*
 * Holds string constants used as select expressions; several are built by joining a shared base
 * with a suffix, so a change to the base carries into each string derived from it.
 */
package com.lanvebex.search.index.helper;

public interface MQLSelectable
{
    String SELECT_PATH_SR = "paths[SemanticRelation].path";
    /**
     * The role, category and id selects each append a suffix to the path select, so the role
     * select reads "paths[SemanticRelation].path.attribute[Role]".
     */
    String SELECT_PATH_SR_ROLE = SELECT_PATH_SR + ".attribute[Role]";
    String SELECT_PATH_SR_CATEGORY = SELECT_PATH_SR + ".attribute[Semantics]";
    String SELECT_PATH_SR_ID = SELECT_PATH_SR + ".id";
    
    String SELECT_TYPE = "type";
    String SELECT_PHYSICAL_ID = "physicalid";
    String SELECT_LOGICAL_ID = "logicalid";
    String SELECT_MAJOR_ID = "majorid";
    /**
     * The from, to, fromrel and torel selects prefix the physical id select, giving for example
     * "from.physicalid".
     */
    String SELECT_FROM_PHYSICAL_ID = "from." + SELECT_PHYSICAL_ID;
    String SELECT_TO_PHYSICAL_ID = "to." + SELECT_PHYSICAL_ID;
    String SELECT_FROMREL_PHYSICAL_ID = "fromrel." + SELECT_PHYSICAL_ID;
    String SELECT_TOREL_PHYSICAL_ID = "torel." + SELECT_PHYSICAL_ID;
    String SELECT_DERIVEDOF = "attribute[PLMDerivedObjRepresentation.V_DerivedOf].value";

    String SELECT_FORMAT_1_FILE_NAME = "format[1].file.name";
    String SELECT_FORMAT_2_FILE_NAME = "format[2].file.name";
    String SELECT_FORMAT_2 = "format2";
}
