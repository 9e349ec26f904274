/*
 * Turns a hexadecimal string into a radix-64 numeral using the standard Base64 alphabet as digits.
 * The input is first parsed into a BigInteger by base16to10, and hexToBase64 then writes that
 * whole number in base 64.
 */
package evtavia.commons.base64;

import java.math.BigInteger;

public class InspireBase64Helper
{
	private static final char[] base64alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	  
	private InspireBase64Helper()
	{
		/* método nulo */
	}
	
	/**
	 * The result is a positional numeral of the whole value, not byte-grouped Base64. Example:
	 * "40" is 64, which gives digits 1 and 0, so the output is "BA"; "0" gives "A".
	 */
	public static String  hexToBase64(final String paramHex)
	{
		if(paramHex != null && !paramHex.trim().isEmpty())
		{
			BigInteger value = base16to10(paramHex);
		
			int potencia  = 1; 
			StringBuilder ret = new StringBuilder("");
			
			// Finds potencia, the smallest power of 64 that exceeds value. This is the digit
			// count, which is at least 1.
			while(value.compareTo(new BigInteger("64").pow(potencia)) != -1)
				potencia++;

			for(int i = potencia-1; i >= 0; i--)
			{
				// When value is below 64^i, the digit at this place is 0 and is written as "A".
				// Otherwise the largest d from 63 down to 1 whose d*64^i still fits is chosen and
				// subtracted.
				if(value.subtract((new BigInteger("64").pow(i))).compareTo(BigInteger.ZERO) != -1)
				{
					for( int d = 63;  d >= 1; d--)
						if(value.subtract(((new BigInteger("64").pow(i)).multiply(new BigInteger(Integer.toString(d))))).compareTo(BigInteger.ZERO) != -1)
						{
							value = value.subtract(((new BigInteger("64").pow(i)).multiply(new BigInteger(Integer.toString(d)))));
							ret.append(base64alphabet[d]);
							break;
						}
				}
				else
					ret.append("A");
			}
				
			return ret.toString();
		}
		else
		{
			throw new IllegalArgumentException("O parâmetro 'paramHex' é nulo ou vazio");	
		}
	}
	
	
	public static BigInteger base16to10(final String paramHex)
	{
		if(paramHex!= null && !paramHex.trim().isEmpty())
		{
			// Lowercasing lets 'A'-'F' map through the 'a'-based arithmetic. Example: "1F" becomes
			// 1*16 + 15 = 31.
			String hex = paramHex.toLowerCase();
			
			BigInteger value = BigInteger.ZERO;
			BigInteger temp = null;
			int dv = 0;
			
			int stringLength = hex.length();
			for(int i = 0; i != stringLength; i++)
			{
				dv = (int)hex.charAt(i);
				if ('0' <= hex.charAt(i) && hex.charAt(i) <= '9')
				  dv -= '0';
				else
				  dv = ((dv - 'a') + 10 );
				
				temp = new BigInteger(String.valueOf(dv));
				temp = temp.multiply((new BigInteger("16").pow(hex.length() - 1 - i)));
				value = value.add(temp);
			}
			
			return value;
		}
		else
			throw new IllegalArgumentException("Erro: o parâmetro passado não pode ser nulo ou vazio");
	}
}
