package com.lanvebex.search.index.helper;

import com.calnera.search.index.helper.StructureGraph;
import com.calnera.search.index.impl.RelationshipLineage;
import com.calnera.search.index.impl.TypeLineage;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class Utils {

	/**
	 * Build the type lineage. See {@link #getTypeLineageStr(Context, String, StructureGraph.DocumentType)}
	 * 
	 * @param targetType
	 * @return
	 * @throws MatrixException
	 */
	public static String[] getTypeLineage(final Context ctx, String targetType, StructureGraph.DocumentType type) throws MatrixException {
		return getTypeLineageStr(ctx, targetType, type).split("\u0007");
	}
	
	/**
	 * Build the type lineage and check if targetType is the type itself or somewhere 
	 * in the parenthood line.
	 * 
	 * See {@link #getTypeLineageStr(Context, String, StructureGraph.DocumentType)}
	 * 
	 * @param typeName
	 * @param targetType
	 * @return true if targetType is the type itself or somewhere in the parenthood line.
	 * @throws MatrixException
	 */
	public static boolean typeDerivedOf(final Context ctx, final StructureGraph.DocumentType docType, String typeName, String targetType) throws MatrixException {
		String lineageStr = getTypeLineageStr(ctx, typeName, docType);
		return typeDerivedOf(lineageStr, targetType);
	}
	
	/**
	 * Build the type lineage and check if at least one of the targetTypes is the type itself or 
	 * somewhere in the parenthood line.
	 * 
	 * See {@link #getTypeLineageStr(Context, String, StructureGraph.DocumentType)}
	 * 
	 * @param typeName
	 * @param targetTypes
	 * @return true if at least one targetTypes is the type itself or somewhere in the parenthood line.
	 * @throws MatrixException
	 */
	public static boolean typeDerivedOf(final Context ctx, final StructureGraph.DocumentType docType, String typeName, String[] targetTypes) throws MatrixException {
		String lineageStr = getTypeLineageStr(ctx, typeName, docType);
		for (String targetType : targetTypes) {
			if (typeDerivedOf(lineageStr, targetType)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Build the Type lineage of a type/relationship. 
	 * 
	 * @param targetTypeName a type/relationship name
	 * @return A string representing the Type/Relationship lineage, its names separated by the BEL character.
	 * If any exception is met or the document type is neither BO nor REL the typeName string will be returned.
	 * @throws MatrixException if the lineage lookup returned null
	 */
	protected static final String getTypeLineageStr(final Context ctx, String targetTypeName, StructureGraph.DocumentType type)
	throws MatrixException 
	{
		String lineageStr = null;
		try {
			if(StructureGraph.DocumentType.BO == type) {
				lineageStr = TypeLineage.getFullLineage(ctx, targetTypeName);
			}
			else if(StructureGraph.DocumentType.REL == type) {
				lineageStr = RelationshipLineage.getFullLineage(ctx, targetTypeName);
			} else {
				return targetTypeName;
			}
		} catch (final Exception e) {
			return targetTypeName;
		}
		if (null == lineageStr) {
			throw new MatrixException("getTypeLineage returned null for type "+targetTypeName);
		}
		return lineageStr;
	}
	
	//
	// Implementation
	//
	
	protected static final boolean typeDerivedOf(String typeLineage, String targetType) {
		if (-1 == typeLineage.lastIndexOf("\u0007")) {
			return typeLineage.equals(targetType);
		} else {
			if (	typeLineage.startsWith(targetType + "\u0007") ||
					typeLineage.contains("\u0007" + targetType + "\u0007") ||
					typeLineage.endsWith("\u0007" + targetType) )
			{
				return true;
			}
		}
		return false;
	}
	
}
