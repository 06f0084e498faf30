package com.calnera.search.index.helper;

/**
 * This class gathers Json helper fields related to the octree conversion status
 */
public final class OctreeStatusHelper {
	public static final String OKStatusForMetaStringLastErrCode ="OK"; // Status when the conversion succeeded
	public static final String NoStatusForMetaStringLastErrCode="NoStatus"; // Status when no status was received

	private OctreeStatusHelper(){

	}

	/**
	 * Errors returned by the octree conversion
	 */
	public enum ConvertErrorOnPremise {
		E_NO_TRIANGLE(0),
		E_FAILED_OPEN_CGR(1),
		E_NO_ANSWER(2),
		 E_NO_OCTREE(3),
		  E_CONVERT_IOEXC(4),
		 E_OUT_OF_SCALE_BBOX(5),
		// No error, or error could not be detected
		E_NONE_OR_UNDETECTED(-1);

		/**
		 * Cached once, because values() returns a fresh array on each call.
		 */
		private static final ConvertErrorOnPremise[]  values=ConvertErrorOnPremise.values();

		private final String convErrorKey;

		/**
		 * Will return the Object conformment to the input code, else null is return if no
		 * match found
		 * @param convErrorCode
		 * @return
		 */
		public static ConvertErrorOnPremise getFromCode(String convErrorCode) {
			// Null, empty or non-integer input gives null, not E_NONE_OR_UNDETECTED.
			if(convErrorCode!=null&&!convErrorCode.isEmpty()){
				try {
					return getFromCode(Integer.parseInt(convErrorCode));
				}catch(NumberFormatException exc){
					return null;
				}
			}
			return null;

		}

		/**
		 * Will return the Object conformment to the input code, else null is return if no
		 * match found
		 * @param convErrorCode
		 * @return
		 */
		public static ConvertErrorOnPremise getFromCode(int convErrorCode) {
			for (ConvertErrorOnPremise err:values){
				// Keys are stored as strings and parsed back here. For example, -1 matches
				// E_NONE_OR_UNDETECTED and 7 matches nothing.
				if(convErrorCode==Integer.valueOf(err.getConvErrKey())){
					return err;
				}
			}
			return null;

		}

		ConvertErrorOnPremise(int convErrorKey) {
			this.convErrorKey = String.valueOf(convErrorKey);
		}

		/**
		 * @return the key of this error
		 */
		public String getConvErrKey() {
			return convErrorKey;
		}
	}
	
		/**
		 * Will return the code of the ExpandV2 document value, based on the on premise Octree error.
		 * Input can be null (or unknown error). Will return "-1" in this case.
		 * @param onPremConvErr
		 * @return
		 */
		public static String convertTheErrCodeToExpandV2Format( ConvertErrorOnPremise onPremConvErr) {
			if(onPremConvErr==null)
				return "-1";
			// ExpandV2 codes are not the on-premise codes. For example, E_OUT_OF_SCALE_BBOX (5)
			// becomes "2" and E_NO_ANSWER (2) becomes "3".
			switch(onPremConvErr){
			case E_NO_TRIANGLE:
				return "0";
			case E_FAILED_OPEN_CGR:
				return "1";
			case E_OUT_OF_SCALE_BBOX:
				return "2";
			case E_NO_OCTREE:
			case E_CONVERT_IOEXC:
			case E_NO_ANSWER:
				return "3";// Fixed value for any other error
			case E_NONE_OR_UNDETECTED:
			default:
				return "-1";
				
			}
		}
		
		/**
		 * Extract the E field, if any, from the json string result of the octree conversion.
		 * 
		 * @param theMetaStringLastErrCode
		 * @return null if nothing could be extracted, else the extracted value
		 */
		public static ConvertErrorOnPremise parseOnPremiseErrCodeFast(String theMetaStringLastErrCode) {
		    if(theMetaStringLastErrCode==null||theMetaStringLastErrCode.isEmpty()) {
                return null;
            }
			/*
			 * Ensure string has acceptable boundaries
			 */
			if(!(theMetaStringLastErrCode.startsWith("{\"e\":\"")&&theMetaStringLastErrCode.endsWith("}")))
                return null;
			/*
			 * Remove boundaries, i.e, {"e":" and the closing quote
			 */
			try{
				final int pos=	"{\"e\":\"".length();
				// With no closing quote after the value, indexOf returns -1 and substring throws,
				// which ends in null. For example, {"e":"4} gives null.
				final int posEndInteger=	theMetaStringLastErrCode.indexOf("\"",pos);
				final String theConvCode=	theMetaStringLastErrCode.substring(pos,posEndInteger);
				/*
				 * Convert to the appropriate enum value
				 */

				try {
					final ConvertErrorOnPremise convert=	ConvertErrorOnPremise.getFromCode(theConvCode);
					return convert;
				}catch (Throwable thr){
					return null;
				}
			}catch(IndexOutOfBoundsException exc){
				return null;
			}
		}
		
		/**
		 * Extract the WMS field, if any, from the json string result of the octree conversion.
		 *
		 * @param theReleasedJSONEXJOB
		 * @return null if not found
		 */
		public static String parseCGRWMSFromOnPremiseJSONFast(String theReleasedJSONEXJOB) {
		    if(theReleasedJSONEXJOB==null||theReleasedJSONEXJOB.isEmpty()) {
                return null;
            }
			// The last colon is taken as the key separator, so "wms" must be the last key and its
			// value must contain no colon.
			final int lastcolon=		theReleasedJSONEXJOB.lastIndexOf(':');

			if(lastcolon==-1)
                return null;
			try{
				// the key just before the last colon must be "wms"
				final String wms=		theReleasedJSONEXJOB.substring(lastcolon-4,lastcolon-1);
				if(!"wms".equals(wms)) {
					return null;
				}
			}catch(IndexOutOfBoundsException exc){
				return null;
			}

			/*
			 * Ensure string has acceptable boundaries:
			 */
			if(!(theReleasedJSONEXJOB.endsWith("}")&&theReleasedJSONEXJOB.startsWith("{")))
                return null;
			/*
			 * Remove boundaries, i.e, the quotes around the value and the closing }
			 */
			try{
				// Skips ':' and the opening quote, and drops the closing quote and '}'. So
				// {"wms":"abc"} gives abc. The value must be quoted and directly followed by '}',
				// with no whitespace.
				final String theWMS=	theReleasedJSONEXJOB.substring(lastcolon+1+1,theReleasedJSONEXJOB.length()-1-1);
				return theWMS;

			}catch(IndexOutOfBoundsException exc){
				return null;
			}
		}
}
