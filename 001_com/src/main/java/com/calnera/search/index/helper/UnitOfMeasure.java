/*
 * Parses and builds unit-of-measure strings, where each entry is three fields joined by "||" and
 * entries are joined by "^". extractUOM turns such strings into UnitOfMeasure objects, and the
 * encode methods build the single-entry form it reads.
 */
package com.calnera.search.index.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnitOfMeasure {

	public String metavalue = "";
	public String inputunit = "";
	public String inputvalue = "";
	UnitOfMeasure(){};
	
	
	public static void main(String[] args) throws Exception{
		String tt = "396.606||CELSIUS||123.456";
		extractUOM(tt);
	}
	
	/**
	 * For example "1||C||2^3||F||4" yields two entries, while any entry without exactly three
	 * non-empty fields aborts the whole parse with an exception.
	 */
	public static List<UnitOfMeasure> extractUOM(String u) throws Exception{
		
		if(u==null || u.isEmpty()) return Collections.emptyList();
		String token [] = u.split("\\^");
		if(token==null ||token.length<1 ) return Collections.emptyList();
		
		List<UnitOfMeasure> uomList = new ArrayList<UnitOfMeasure>(); 
		
		for (String i: token){
			UnitOfMeasure uom = new UnitOfMeasure();
			// Split drops trailing empty strings, so "a||b||" gives two parts and fails the length
			// check instead of the empty-value check.
			String array [] = i.split("\\|\\|");
			if(array.length==3) {
				if(array[0].isEmpty() || array[1].isEmpty() || array[2].isEmpty() )  {
					throw new Exception("Format of UnitOfMeasure not supported (1 empty value) : " + i);
				}
			} else	{
				throw new Exception("Format of UnitOfMeasure not supported : " + i);
			}
			
			uom.metavalue=array[0];
			uom.inputunit=array[1];
			uom.inputvalue=array[2];
			
			uomList.add(uom);
		}
		return  uomList;
	}
	
	public static String enocodeUOM(UnitOfMeasure uom){
		return encodeUOM(uom.metavalue, uom.inputunit, uom.inputvalue);
	}
	
	public static String encodeUOM(String metavalue, String inputunit, String inputvalue){
			return (metavalue + "||" + inputunit + "||" + inputvalue);
	}
	
	/**
	 * inputUnits and inputValues need at least as many entries as metavalues, or get(i) throws.
	 */
	public static List<String> encodeUOMs(List<String> metavalues, List<String> inputUnits, List<String> inputValues){
		List<String> encodedUOMs = new ArrayList<>();
		for(int i=0; i<metavalues.size(); i++) {
			encodedUOMs.add(encodeUOM(metavalues.get(i), inputUnits.get(i), inputValues.get(i)));
		}
		return encodedUOMs;
	}
	
}
