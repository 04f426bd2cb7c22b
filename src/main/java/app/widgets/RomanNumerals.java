package app.widgets;

public class RomanNumerals
{
	/**
	 * Subtracts each Roman value from largest to smallest and appends its symbols. For example,
	 * 1994 gives M, then CM leaves 94, XC leaves 4, and IV gives "MCMXCIV". Zero or a negative
	 * value gives an empty string.
	 */
	public static final String toRoman(int value)
	{
		String result = "";

		while (value >= 1000)
		{
			value -= 1000;
			result += "M";
		}

		if (value >= 900)
		{
			value -= 900;
			result += "CM";
		}

		if (value >= 500)
		{
			value -= 500;
			result += "D";
		}

		if (value >= 400)
		{
			value -= 400;
			result += "CD";
		}

		while (value >= 100)
		{
			value -= 100;
			result += "C";
		}

		if (value >= 90)
		{
			value -= 90;
			result += "XC";
		}

		if (value >= 50)
		{
			value -= 50;
			result += "L";
		}

		if (value >= 40)
		{
			value -= 40;
			result += "XL";
		}

		while (value >= 10)
		{
			value -= 10;
			result += "X";
		}

		if (value == 9)
		{
			value -= 9;
			result += "IX";
		}

		if (value >= 5)
		{
			value -= 5;
			result += "V";
		}

		if (value == 4)
		{
			value -= 4;
			result += "IV";
		}

		while (value > 0)
		{
			value--;
			result += "I";
		}

		return result;
	}
}
