/*
 * Checks that StringUtils.split keeps empty fields: a trailing separator gives an empty last
 * field, leading separators give empty first fields, and an empty input gives one empty field.
 */
package raltavio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

public class StringUtilsTest
{
	@Test
	public void splitKeepsEmptyFields()
	{
		assertArrayEquals(new String[] { "Team A", "TA", "Team B", "" }, StringUtils.split("Team A\tTA\tTeam B\t", '\t'));
		assertArrayEquals(new String[] { "", "", "x" }, StringUtils.split("\t\tx", '\t'));
		assertArrayEquals(new String[] { "" }, StringUtils.split("", '\t'));
	}
}
