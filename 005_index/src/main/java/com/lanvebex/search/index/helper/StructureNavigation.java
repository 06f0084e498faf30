package com.lanvebex.search.index.helper;

import com.calnera.search.index.config.LatticeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Contains convenience utilities for parsing and generating a semantic Structure Relationship
 *
 */
public abstract class StructureNavigation
{
	//Structure Relationship search tokens

	//Separators
	public final static String SR_SEP_PATH 			= 	"Sep";
	/**
	 * Elements of a record are separated by single spaces, and records by SR_SEP_PATH. Example
	 * record: "R_owner S_cat I_12 LT_BO PS p1 p2 PE".
	 */
	public final static String SR_SEP_IN_PATH 		= 	" ";
	public final static String SR_UNDERSCORE 		=	"_";
	//Condition
	public final static String SR_MARKER_ROLE 		= 	"R";
	public final static String SR_MARKER_CAT 		= 	"S";
	public final static String SR_MARKER_LT	 		=	"LT";
	public final static String SR_MARKER_IDREL 		=	"I";
	public final static String SR_MARKER_APPINDEX 	= 	"A";
	//Return
	public final static String SR_MARKER_OPT_SRATTR 	= 	"SR";

	//Path markers
	
	public final static String SR_BEGIN_PATH 		= 	"PS";
	public final static String SR_END_PATH	 		=	"PE";
	
	//Last Lattice Type in the path 
	public final static String SR_OBJECT_BO 	=	"BO";
	public final static String SR_OBJECT_REL 	=	"REL";
	

	public enum SRAttribute
	{
		SR_MARKER_ROLE, 			//Role of the Structure Relationship
		SR_MARKER_CAT ,				//Category
		SR_MARKER_LT ,				//Last Lattice Type in the path
		SR_MARKER_IDREL ,			//Id of the structure Relationship
		SR_MARKER_APPINDEX ,		//Application Indexed Data 
	}

	/**
	 * Every attribute gives "" for a null or empty value, except SR_MARKER_LT. Its value goes
	 * through LatticeType.valueOf, so it must be a constant name such as "BUSINESSOBJECT", and
	 * valueOf throws for null or an unknown name. Examples: ROLE "owner" gives "R_owner", and LT
	 * "RELATIONSHIP" gives "LT_REL".
	 */
	public static String getSRFilter( SRAttribute attr, String value )
	{
		switch (attr)
		{
		case SR_MARKER_ROLE:
			return getRoleFilter( value );

		case SR_MARKER_CAT:
			return getCategoryFilter( value );

		case SR_MARKER_IDREL:
			return getIdRelFilter( value );	
		
		case SR_MARKER_APPINDEX:
			return getAppIndexFilter( value );
		
		case SR_MARKER_LT:
			return getLastLtFilter( LatticeType.valueOf(value) );
	
		default:
			break;
		}

		return "";
	}

	/**
	 * Generates a filter part for a role
	 * @param role
	 */
	private static String getRoleFilter( String role )
	{
		return getRoleProjection( role );
	}

	/**
	 * Generates a filter part for a category
	 * @param category
	 */
	private static String getCategoryFilter( String category )
	{
		return getCategoryProjection( category );
	}
	
	/**
	 * Generates a filter part for an IdRel
	 * @param idRel
	 */
	private static String getIdRelFilter( String idRel )
	{
		return getIdRelProjection( idRel );
	}
	
	/**
	 * Generates a filter part for an Application Index
	 * @param appindex
	 */
	private static String getAppIndexFilter( String appindex )
	{
		return getAppIndexProjection( appindex );
	}
	
	/**
	 * Generates a filter part for the last LatticeType
	 * @param lt
	 */
	private static String getLastLtFilter( LatticeType lt )
	{
		return getLastLtProjection( lt );
	}
	
	/**
	 * Parses the data from ConVeyor for Structural relationship
	 * @param bboData
	 */
	public static List<ParsedSemanticRelation> parseCvResult( String bboData )
	{
		return parsePathSrMeta(bboData);
	}

	/**
	 * Generates a return part for a role
	 * @param role
	 */
	private static String getRoleProjection( String role )
	{
		if( role == null || role.isEmpty() )
			return "";

		// The capacity of 13 is only a starting size, and longer values still fit.
		StringBuilder tmp = new StringBuilder(13);
		tmp.append( SR_MARKER_ROLE );
		tmp.append( SR_UNDERSCORE );
		tmp.append( role );
		return tmp.toString();
	}

	/**
	 * Generates a return part for a category
	 * @param category
	 */
	private static String getCategoryProjection( String category )
	{
		if( category == null || category.isEmpty() )
			return "";

		StringBuilder tmp = new StringBuilder(13);
		tmp.append( SR_MARKER_CAT );
		tmp.append( SR_UNDERSCORE );
		tmp.append( category );
		return tmp.toString();
	}

	/**
	 * Generates a return part for an IdRel
	 * @param idrel
	 */
	private static String getIdRelProjection( String idrel )
	{
		if( idrel == null || idrel.isEmpty() )
			return "";

		StringBuilder tmp = new StringBuilder(13);
		tmp.append( SR_MARKER_IDREL );
		tmp.append( SR_UNDERSCORE );
		tmp.append( idrel );
		return tmp.toString();
	}

	/**
	 * Generates a return part for an Application Index
	 * @param appindex
	 */
	private static String getAppIndexProjection( String appindex )
	{
		if( appindex == null || appindex.isEmpty() )
			return "";

		StringBuilder tmp = new StringBuilder(13);
		tmp.append( SR_MARKER_APPINDEX );
		tmp.append( SR_UNDERSCORE );
		tmp.append( appindex );
		return tmp.toString();
	}

	
	/**
	 * Generates a return part for the last LatticeType
	 * @param lt
	 */
	private static String getLastLtProjection( LatticeType lt )
	{
		if( lt == null )
			return "";

		StringBuilder tmp = new StringBuilder(13);
		tmp.append( SR_MARKER_LT );
		tmp.append( SR_UNDERSCORE );
		
		// Only these two lattice types have a token; any other type gives "" even though the
		// prefix was already appended.
		if( lt == LatticeType.BUSINESSOBJECT )
			tmp.append( SR_OBJECT_BO );
		else if( lt == LatticeType.RELATIONSHIP )
			tmp.append( SR_OBJECT_REL);
		else 
			return "";
		
		return tmp.toString();
	}

	
	/**
	 * Result of parsing one semantic relation from ConVeyor data.
	 * If the data can not successfully be translated into a SemanticRelation object, the error 
	 * structure contains some exceptions.   
	 *
	 */
	public static class ParsedSemanticRelation
	{
		public SemanticRelation sr = new SemanticRelation();
	    public Collection<Exception>  	errors 	= new ArrayList<Exception>();
	    
	    public ParsedSemanticRelation()
	    {}
	}
	
	/**
	 * Parses a data string from ConVeyor into SemanticRelation objects.
	 * Result always contains one element per data processed.
	 * If the data can not successfully be translated into a SemanticRelation object, the error 
	 * structure contains some exceptions.   
	 * No exception is thrown by the processing.		
	 * @param sepData
	 * @return List of SemanticRelation objects
	 */
	private static List<ParsedSemanticRelation> parsePathSrMeta( String sepData )
	{
		// Returns one entry per record. A null or empty input returns an empty list rather than an
		// error entry.
		List<ParsedSemanticRelation> 	result 	= new ArrayList<ParsedSemanticRelation>();
		if( sepData == null || sepData.isEmpty() )
			return result;

		// split drops trailing empty records. A leading or doubled separator yields an entry with
		// an "Empty path" error.
		String[] srMetas = sepData.split(SR_SEP_PATH);

		if( srMetas == null || srMetas.length == 0 )
			return result;

		for( String roleStr : srMetas )
		{
			ParsedSemanticRelation parsedSr = new ParsedSemanticRelation();
			result.add( parsedSr );

			if( roleStr == null || roleStr.isEmpty() )
			{
				parsedSr.errors.add(new Exception("Empty path"));
				continue;
			}
			String[] actualRole = roleStr.split(SR_SEP_IN_PATH);
			// Three elements is the smallest valid record, "PS id PE". Doubled spaces produce
			// empty elements, which the loop below skips.
			if( actualRole == null || actualRole.length < 3 )
			{
				parsedSr.errors.add(new Exception("Invalid path format " + roleStr));
				continue;
			}

			boolean role = false;
			boolean cat = false;
			boolean idrel = false;
			boolean appindex = false;
			boolean path = false;
			LatticeType lt = null;
			
			for( int i=0; i < actualRole.length; i++)
			{
				String element = actualRole[i];
				if( element == null || element.trim().isEmpty() )
					continue;
				element= element.trim();

				// The else-if chain matches each element against at most one marker. For each
				// field the first value wins, and later ones add an error.
				if( element.startsWith( SR_MARKER_ROLE + SR_UNDERSCORE ) )
				{
					int offet = SR_MARKER_ROLE.length() + SR_UNDERSCORE.length();
					String actualRoleName = element.substring( offet );
					if( actualRoleName == null || actualRoleName.isEmpty() )
						parsedSr.errors.add(new Exception( "Empty role for path " + roleStr ));
					else
					{
						if( role )
							parsedSr.errors.add(new Exception( "Several roles " + roleStr ));
						else
						{
							parsedSr.sr.role = actualRoleName;	
							role=true;
						}
					}
				}
				else if( element.startsWith( SR_MARKER_CAT + SR_UNDERSCORE ) )
				{
					int offet = SR_MARKER_CAT.length() + SR_UNDERSCORE.length();
					String actualCatName = element.substring( offet );
					if( actualCatName == null || actualCatName.isEmpty() )
						parsedSr.errors.add(new Exception( "Empty category for path " + roleStr ));
					else
					{
						if( cat )
							parsedSr.errors.add(new Exception( "Several categories " + roleStr ));
						else
						{
							parsedSr.sr.category = actualCatName;
							cat=true;
						}
					}
				}
				else if( element.startsWith( SR_MARKER_IDREL + SR_UNDERSCORE ) )
				{
					int offet = SR_MARKER_IDREL.length() + SR_UNDERSCORE.length();
					String actualIdRel = element.substring( offet );
					if( actualIdRel == null || actualIdRel.isEmpty() )
						parsedSr.errors.add(new Exception( "Empty idRel for path " + roleStr ));
					else
					{
						if( idrel )
							parsedSr.errors.add(new Exception( "Several idRels " + roleStr ));
						else
						{
							parsedSr.sr.idRel = actualIdRel;	
							idrel = true;
						}
					}
				}
				else if( element.startsWith( SR_MARKER_APPINDEX + SR_UNDERSCORE ) )
				{
					int offet = SR_MARKER_APPINDEX.length() + SR_UNDERSCORE.length();
					String actualAppIndex = element.substring( offet );
					if( actualAppIndex == null || actualAppIndex.isEmpty() )
						parsedSr.errors.add(new Exception( "Empty appIndex for path " + roleStr ));
					else
					{
						if( appindex )
							parsedSr.errors.add(new Exception( "Several appIndexes " + roleStr ));
						else
						{
							parsedSr.sr.appIndex = actualAppIndex;
							appindex = true;
						}
					}
				}
				else if( element.startsWith( SR_MARKER_LT + SR_UNDERSCORE ) )
				{
					int offet = SR_MARKER_LT.length() + SR_UNDERSCORE.length();
					String lastLtToken = element.substring( offet );
					if( lastLtToken == null || lastLtToken.isEmpty() )
						parsedSr.errors.add(new Exception( "Empty last LT for path " + roleStr ));
					else
					{
						// lt also serves as the seen flag. An unknown value leaves it null, so a
						// later valid LT_ element is still accepted.
						if( lt != null )
							parsedSr.errors.add(new Exception( "Several last LT " + roleStr ));
						else
						{
							if( lastLtToken.contentEquals(SR_OBJECT_BO) )
								lt = LatticeType.BUSINESSOBJECT;
							else if( lastLtToken.contentEquals(SR_OBJECT_REL) )
								lt = LatticeType.RELATIONSHIP;
							else
								parsedSr.errors.add(new Exception( "Unknown last LT for path " + roleStr ));
						}
					}
				}
				else if( element.contentEquals(SR_BEGIN_PATH ) )
				{
					// A second PS stops scanning this record, and any remaining elements are
					// ignored.
					if( path )
					{
						parsedSr.errors.add(new Exception( "Several Path Begin " + roleStr ));
						break;
					}
					path = true;

					boolean pathE = false;
					// The inner loop advances the shared index, so the outer scan resumes after
					// PE. Every element in between is taken verbatim as a physical id, even if it
					// looks like a marker.
					for( ++i; i < actualRole.length; ++i )
					{
						element = actualRole[i];
						if( element == null || element.trim().isEmpty() )
							continue;
						element= element.trim();

						if( element.contentEquals(SR_END_PATH) )
						{
							pathE = true;
							break;
						}
						else
						{
							SemanticRelation.SemanticRelationElement part = new SemanticRelation.SemanticRelationElement();
							part.phyid = element;
							parsedSr.sr.pathElements.add(part);
						}
					}
					if( !pathE )
					{
						// A missing PE also stops the scan. Elements collected so far stay in
						// pathElements.
						parsedSr.errors.add(new Exception( "Path doesn't end with marker " + roleStr ));
						break;
					}
					else if( parsedSr.sr.pathElements.isEmpty() )
					{
						parsedSr.errors.add(new Exception( "Empty path " + roleStr ));
					}
				}
				else if( !element.startsWith(SR_MARKER_OPT_SRATTR + SR_UNDERSCORE ) ) //Must be an option
					parsedSr.errors.add(new Exception( "Unknown element " + element + " in " + roleStr ));
			}

			
			// A record with no PS, or with only "PS PE", gets a "No path" error; "PS PE" also got
			// "Empty path" above.
			if( path && !parsedSr.sr.pathElements.isEmpty() )
			{
				// The last lattice type applies to the last element of the path
				if( lt != null )
				{
					// The last lattice type is applied after the whole record is scanned, so LT_
					// may appear before or after the path. For example, "PS p1 p2 PE LT_REL" marks
					// only p2 as RELATIONSHIP.
					int size = parsedSr.sr.pathElements.size();
					parsedSr.sr.pathElements.get(size-1).latticeType = lt;
				}
			}
			else
				parsedSr.errors.add(new Exception( "No path in " + roleStr ));	
		}
		return result;
	}
}
