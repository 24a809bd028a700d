/*
 * Splits a command sentence into sub-commands wherever a space-delimited linking word occurs, so
 * "avance puis tourne" gives count 2 with "avance" and "tourne".
 */
package com.torrifen.jojo.dinomip;

public class CommandSplitter
{
	/*
	 * elle permet de diviser une chaine de caracteres en sous-chaines
	 */
	
	private String input;
	public int count;
	String[] subStrings; 
	
	CommandSplitter(String message)
	{
		// With null input, count is 0 and subStrings stays null, so getSubString() returns "" for
		// every index.
		if (message ==null)
		{
			count = 0;		
			return;
		}	
		
		input = message;	
		splitInput();
		DebugLog.log(MainActivity.class.getName(), "StringAnalyse- nbSubString " + count);
		for (int i =0; i<count; i++)
			DebugLog.log(MainActivity.class.getName(), "StringAnalyse- SubString["+subStrings[i]+"]");
	}
	
	private void splitInput()
	{
		String elements[] =
			{
				" ensuite ", " et ", " puis ", " apr\u00e8s ", " suivi ", " and ", " next ", " after "
			};
		
		String inputSplitable = input;
		// Matching is case-sensitive and needs a space on each side of the word.
		for (int p =0; p<elements.length; p++)
			inputSplitable = inputSplitable.replaceAll(elements[p], ";");
		
		DebugLog.log(MainActivity.class.getName(), "StringAnalyse- after replace [" + inputSplitable + "]");
		
		subStrings = inputSplitable.split(";");		
				
	    count = subStrings.length;
	}

	public int getCount()
	{
		return count;
	}

	public String getSubString(int index)
	{
		if ((index >=0) &  (index < count))
			return subStrings[index];
		return "";
	}
}
