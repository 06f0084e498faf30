/*
 * Holds string constants for selectable keywords: direction words for walking connections (from,
 * to and their rel and mid forms), the relationship and business-object kinds, and the attribute,
 * state and format words.
 */
package com.lanvebex.search.index.rule.states;

/**
 * Describes all selectables
 * 
 */
public final class ISelectable {
   public static final String SELECTABLE_FROM           = "from";
   public static final String SELECTABLE_TO             = "to";
   public static final String SELECTABLE_FROMREL        = "fromrel";
   public static final String SELECTABLE_TOREL          = "torel";
   public static final String SELECTABLE_FROMMID        = "frommid";
   public static final String SELECTABLE_TOMID          = "tomid";
   public static final String SELECTABLE_RELATIONSHIP   = "relationship";
   public static final String SELECTABLE_BUSINESSOBJECT = "businessobject";
   public static final String CONST_ATTRIBUTE           = "attribute";
   public static final String CONST_STATE               = "state";
   public static final String CONST_FORMAT              = "format";

   /**
    * The private constructor and the final class keep this constants-only holder from being
    * instantiated or subclassed.
    */
   private ISelectable() {
   }
}
