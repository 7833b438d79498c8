/*
 * Cuts a string longer than maxlength to maxlength-2 characters plus "…"; for example ("abcdefgh",
 * 5) gives "abc…". When maxlength is 2 or less, the string is returned unchanged.
 */
package com.calteRel.tools;

public class CaculateTextNum {
	
	public static String getcaculateresult(String str,int maxlength){
		String result="";
		if(str.length()<=maxlength){
			result=str;
		}else if(str.length()>maxlength&&maxlength>2){
			result=str.substring(0, maxlength-2)+"…";
		}else{
			result=str;
		}
		return result;
	}
	
}
