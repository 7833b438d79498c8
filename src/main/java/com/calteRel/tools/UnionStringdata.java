package com.calteRel.tools;

/**
 * 这个类主要针对字符串数组的拼接
 */
public class UnionStringdata {
   
	/**
	 * 这个方法是拼接字符串数组
	 * @param values1
	 * @param values2
	 * @param values3
	 * @param values4
	 * @return
	 */
	public static String[] returnselectvalue(String[] values1,String[] values2,String[] values3,String[] values4){
		// Null arrays are skipped and the order 1,2,3,4 is kept; null only when all four are null.
		// values1 alone is returned as the same array, not a copy.
		String[] result = null;
		if(values1!=null){
			if(values2!=null){
				if(values3!=null){
					if(values4!=null){
						//1 2 3 4
						result = returnTwoString(returnTwoString(returnTwoString(values1, values2), values3), values4);
					}else{
						//1 2 3
						result = returnTwoString(returnTwoString(values1, values2), values3);
					}
				}else{
					if(values4!=null){
						//1 2 4
						result = returnTwoString(returnTwoString(values1, values2), values4);
					}else{
						//1 2
						result = returnTwoString(values1, values2);
					}
				}
			}else{
				if(values3!=null){
					if(values4!=null){
						//1 3 4
						result = returnTwoString(returnTwoString(values1, values3), values4);
					}else{
						//1 3
						result = returnTwoString(values1, values3);
					}
				}else{
					if(values4!=null){
						//1 4
						result = returnTwoString(values1, values4);
					}else{
						//1
						result = values1;
					}
				}
			}
		}else if(values2!=null||values3!=null||values4!=null){
			return returnselectvalue(values2, values3, values4, null);
		}
		return result;
	}


	public static String[] returnTwoString(String[] value1,String[] value2){
		// Always a new array, with value1's elements first. Neither argument may be null.
		String[] result = new String[value1.length + value2.length];
		System.arraycopy(value1, 0, result, 0, value1.length);
		System.arraycopy(value2,  0, result, value1.length, value2.length);
		return result;
	}
}
