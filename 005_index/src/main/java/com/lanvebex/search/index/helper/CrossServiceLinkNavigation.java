/*
 * Builds search filter tokens for cross-service links and parses the text returned by the search
 * back into Link objects. A filter is a short private token joined to its value with an
 * underscore. Parsing splits the input into link records, then splits each record into tokens and
 * matches each token by its prefix. Problems go into a per-record list of Exception objects rather
 * than being thrown, and the result holds one ParsedCrossServiceLink per record.
 */
package com.lanvebex.search.index.helper;

import com.lanvebex.search.index.processor.Link;
import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossServiceLinkNavigation
{
	//Cross Service Link markers
	public enum CSLProperty
	{
		CSL_MARKER_LINKTYPE,
		CSL_MARKER_SERVICE,
		CSL_MARKER_OWNER_LATTICETYPE,
		CSL_MARKER_URI,
	}
	
	/**
	 * Maps the public property to its private token and delegates to the String overload, so a
	 * null or empty value gives "". For example, CSL_MARKER_SERVICE with "abc" gives "S_abc". A
	 * null property makes the switch throw NullPointerException.
	 */
	public static String getCSLFilter( CSLProperty property, String value )
	{
		switch (property)
		{
		case CSL_MARKER_LINKTYPE:
			return getCSLFilter( CSL_MARKER_LINKTYPE_S, value );

		case CSL_MARKER_SERVICE:
			return getCSLFilter( CSL_MARKER_SERVICE_S, value );

		case CSL_MARKER_OWNER_LATTICETYPE:
			return getCSLFilter( CSL_MARKER_OWNER_LATTICETYPE_S, value );	
		
		case CSL_MARKER_URI:
			return getCSLFilter( CSL_MARKER_URI_S, value );
		
		default:
			break;
		}

		return "";
	}
	
	//Cross Service Link search tokens

	//Condition
	private final static String CSL_MARKER_LINKTYPE_S 		= 	"LT";
	/**
	 * The parser reads these same prefixes back. "OL_" is not mistaken for the "O_" owner prefix
	 * because its second character is "L".
	 */
	private final static String CSL_MARKER_SERVICE_S 		= 	"S";
	private final static String CSL_MARKER_OWNER_LATTICETYPE_S	=	"OL";
	private final static String CSL_MARKER_URI_S 		= 	"U";
	//Return
	private final static String CSL_MARKER_LINKID_S				=	"ID";
	/**
	 * Return-only tokens, never built by getCSLFilter. Appdata and attributes are wrapped in
	 * XML-like open and close tags rather than a prefix and underscore.
	 */
	private final static String CSL_MARKER_OWNER_PHYSICALID_S	=	"O";
	private final static String CSL_MARKER_APPDATA_S			=	"SXI_APPDATA";
	private final static String CSL_MARKER_LINKATTRIBUTES_S 	=	"SXI_LINK_ATTR";

	//Cross Service Link markers separators
	private final static String CSL_META_SEP		=	"@@SXISep@@";
	/**
	 * Separates the fields of one record, while CSL_META_SEP separates records. Both are passed to
	 * String.split as regular expressions but contain no regex metacharacters.
	 */
	private final static String CSL_SEP				=	"@@SXI@@";	
	private final static String CSL_SEP_IN_PART 	= 	"_"; //Separator for a cross service link member
	/**
	 * Accepted values of an "OL_" token, mapped to StructureGraph.DocumentType.
	 */
	private final static String CSL_OWNER_TYPE_BO 	= 	"BO";
	private final static String CSL_OWNER_TYPE_REL 	= 	"REL";

	//Link attributes separators
	private final static String LINK_ATTR_SEP		=	";->";
	private final static String LINK_ATTR_EQUALS	=	":=";
	
	/**
	 * A record can carry both a partly filled link and errors, so callers should check errors
	 * before using link.
	 */
	public static class ParsedCrossServiceLink
	{
	    public Link 			link 	= new Link();
	    public Collection<Exception>  	errors 	= new ArrayList<Exception>();  
	    public ParsedCrossServiceLink()
	    {}
	}
		
	private static String getCSLFilter( String token , String value )
	{
		if( value == null || value.isEmpty() )
			return "";

		// 13 is only the builder's starting capacity, and longer values grow it.
		StringBuilder tmp = new StringBuilder(13);
		tmp.append( token );
		tmp.append( CSL_SEP_IN_PART );
		tmp.append( value );
		return tmp.toString();
	}

	public static List<ParsedCrossServiceLink> parseCvResult(String bboData)
	{
		return parseLinkMetas(bboData);
	}
	
	private static List<ParsedCrossServiceLink> parseLinkMetas(String bboData)
	{
		List<ParsedCrossServiceLink> 	result 	= new ArrayList<ParsedCrossServiceLink>();
		if( bboData == null || bboData.isEmpty() )
			return result;
		
		// split drops trailing empty strings, so a trailing separator adds no record. A leading or
		// doubled separator does yield an empty record, which becomes an "Empty Link" entry. Input
		// made only of separators gives a zero-length array.
		String links[] = bboData.split( CSL_META_SEP );
		if( links == null || links.length == 0 )
			return result;
			
		for( String linkMeta : links )
		{
			ParsedCrossServiceLink parsedLink = new ParsedCrossServiceLink();
			// Added before any validation, so the result's indices line up with the records even
			// when a record fails.
			result.add( parsedLink );
			
			if( linkMeta == null || linkMeta.trim().isEmpty() )
			{
				parsedLink.errors.add(new Exception("Empty Link"));
				continue;
			}
			
			linkMeta = linkMeta.trim();
			
			// Each flag marks that a field has taken its first value. A later token for the same
			// field adds a "Several" error and keeps the first value.
			boolean linkId = false;
			boolean linkType = false;
			boolean linkOwner = false;
			boolean linkOwnerType = false;
			boolean service = false;
			boolean uri = false;
			boolean appData = false;
			boolean linkAttr = false;
			
			// Tokens are not trimmed. The prefix checks below are separate ifs, but no prefix is a
			// prefix of another, so at most one branch matches. Empty tokens or tokens with
			// unknown prefixes are skipped silently.
			String tokens[] = linkMeta.split( CSL_SEP );
			for( String token : tokens )
			{
				if( token.startsWith( CSL_MARKER_LINKID_S + CSL_SEP_IN_PART ) )
				{
					int offet = CSL_MARKER_LINKID_S.length() + CSL_SEP_IN_PART.length();
					String id = token.substring( offet );
					if( id == null || id.isEmpty() )
						parsedLink.errors.add(new Exception( "Empty link id for link: "  + token ));
					else
					{
						if( linkId )
							parsedLink.errors.add(new Exception( "Several link ids in "  + token ));
						else
						{
							parsedLink.link.setLinkId( id );
							linkId = true;
						}
					}
				}					
				if( token.startsWith( CSL_MARKER_LINKTYPE_S + CSL_SEP_IN_PART ) )
				{
					int offet = CSL_MARKER_LINKTYPE_S.length() + CSL_SEP_IN_PART.length();
					String lt = token.substring( offet );
					if( lt == null || lt.isEmpty() )
						parsedLink.errors.add(new Exception( "Empty link type for link: "  + token ));
					else
					{
						if( linkType )
							parsedLink.errors.add(new Exception( "Several link types in "  + token ));
						else
						{
							parsedLink.link.setLinkType( lt );
							linkType = true;
						}
					}
				}
				if( token.startsWith( CSL_MARKER_OWNER_PHYSICALID_S + CSL_SEP_IN_PART ) )
				{
					int offet = CSL_MARKER_OWNER_PHYSICALID_S.length() + CSL_SEP_IN_PART.length();
					String physId = token.substring( offet );
					if( physId == null || physId.isEmpty() )
						parsedLink.errors.add(new Exception( "Empty owner physicalid for link: "  + token ));
					else
					{
						if( linkOwner )
							parsedLink.errors.add(new Exception( "Several owner physicalids in "  + token ));
						else
						{
							parsedLink.link.setOwnerPhysicalId(physId);	
							linkOwner = true;
						}
					}
				}
				if( token.startsWith( CSL_MARKER_OWNER_LATTICETYPE_S + CSL_SEP_IN_PART ) )
				{
					int offet = CSL_MARKER_OWNER_LATTICETYPE_S.length() + CSL_SEP_IN_PART.length();
					String ownerType = token.substring( offet );
					if( ownerType == null || ownerType.isEmpty() )
						parsedLink.errors.add(new Exception( "Empty owner lattice type for link: "  + token ));
					else
					{
						if( linkOwnerType )
							parsedLink.errors.add(new Exception( "Several owner lattice type in "  + token ));
						else
						{
							// "OL_BO" maps to BO and "OL_REL" to REL. Any other value adds an
							// error, sets a null document type and still sets the flag, so a later
							// "OL_" token in that record counts as a duplicate.
							StructureGraph.DocumentType ot = null;
							switch( ownerType )
							{
							case CSL_OWNER_TYPE_BO:
								ot = StructureGraph.DocumentType.BO;
								break;
							case CSL_OWNER_TYPE_REL:
								ot = StructureGraph.DocumentType.REL;
								break;
							default:
								parsedLink.errors.add(new Exception( "Unsupported Lattice type '"  + ownerType + "' for link '" + token + "'" ));	
							}
							parsedLink.link.setDocumentType(ot);	
							linkOwnerType = true;
						}
					}
				}				
				if( token.startsWith( CSL_MARKER_SERVICE_S + CSL_SEP_IN_PART ) )
				{
					int offet = CSL_MARKER_SERVICE_S.length() + CSL_SEP_IN_PART.length();
					String serv = token.substring( offet );
					if( serv == null || serv.isEmpty() )
						parsedLink.errors.add(new Exception( "Empty service for link: "  + token ));
					else
					{
						if( service )
							parsedLink.errors.add(new Exception( "Several service in "  + token ));
						else
						{
							parsedLink.link.setService(serv);	
							service = true;
						}
					}
				}				
				if( token.startsWith( CSL_MARKER_URI_S + CSL_SEP_IN_PART ) )
				{
					int offet = CSL_MARKER_URI_S.length() + CSL_SEP_IN_PART.length();
					String theUri = token.substring( offet );
					if( theUri == null || theUri.isEmpty() )
						parsedLink.errors.add(new Exception( "Empty uri for link: "  + token ));
					else
					{
						if( uri )
							parsedLink.errors.add(new Exception( "Several uri in "  + token ));
						else
						{
							parsedLink.link.setUri(theUri);
							uri = true;
						}
					}
				}				
				// For "<SXI_APPDATA>abc</SXI_APPDATA>", offset is 13 and the closing tag starts at
				// 16, giving "abc". Anything after the closing tag is ignored.
				if( token.startsWith( "<" + CSL_MARKER_APPDATA_S + ">" ) )
				{
					String oldLink = "<" + CSL_MARKER_APPDATA_S + ">";
					String closingMarker = "</" + CSL_MARKER_APPDATA_S + ">";
					
					int offset = oldLink.length();
					int closingIndex = token.indexOf( closingMarker );
					if( closingIndex < 0 )
					{
						parsedLink.errors.add(new Exception( "Missing closing AppData tag in link: " + token ));
						continue;
					}
					String appdata = token.substring(offset, closingIndex);
					
					// Empty appdata is skipped with no error and leaves the flag unset, so a later
					// non-empty block can still be taken.
					if( appdata == null || appdata.isEmpty() )
						continue;
					else
					{
						if( appData )
							parsedLink.errors.add(new Exception( "Several AppData in link:" + token ));
						else
						{
							parsedLink.link.setAppData(appdata);				
							appData = true;
						}
					}
				}
				if( token.startsWith( "<" + CSL_MARKER_LINKATTRIBUTES_S + ">" ) )
				{
					String oldLink = "<" + CSL_MARKER_LINKATTRIBUTES_S + ">";
					String closingMarker = "</" + CSL_MARKER_LINKATTRIBUTES_S + ">";
					
					int offset = oldLink.length();
					int closingIndex = token.indexOf( closingMarker );
					if( closingIndex < 0 )
					{
						parsedLink.errors.add(new Exception( "Missing closing Attributes tag in link: " + token ));
						continue;
					}
					String attrData = token.substring(offset, closingIndex);
					
					// An empty block splits to one empty entry, which the pair check below then
					// drops.
					String[] linkAttrs = attrData.split(LINK_ATTR_SEP);
					
					if( linkAttrs == null || linkAttrs.length == 0 )
						continue;	
					
					if( linkAttr )
						parsedLink.errors.add(new Exception( "Several Attributes in link: "  + token ));
					else
					{
						Map<String,String> attributes = new HashMap<String, String>();
						// For "a:=1;->b:=2" the map becomes {a=1, b=2}. Entries without exactly
						// one separator, such as "c" or "d:=1:=2", are dropped. "e:=" is dropped
						// too, because split removes the trailing empty value. A repeated key
						// keeps the later value.
						for(String attr:linkAttrs)
						{
							String[] attrVal = attr.split(LINK_ATTR_EQUALS);
							if( attrVal != null && attrVal.length == 2 )
								attributes.put(attrVal[0], attrVal[1]);
						}
						
						// The flag is set only when at least one pair survived. A block with no
						// valid pairs therefore neither sets attributes nor turns a later block
						// into a duplicate.
						if( !attributes.isEmpty() )
						{
							parsedLink.link.setAttributes(attributes);
							linkAttr = true;
						}
					}
				}
			}
		}

		return result;
	}
}
