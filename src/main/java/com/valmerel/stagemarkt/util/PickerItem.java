package com.valmerel.stagemarkt.util;

/**
 * One choice of a picker dialog: the dialog shows the caption, the caller reads back the value.
 */
public class PickerItem 
{
	private String m_value;
	private String m_caption;

	public PickerItem(String value, String caption)
	{
		m_value = value;
		m_caption = caption;
	}

	public String getValue()
	{
		return m_value;
	}

	@Override
	public String toString()
	{
		// ArrayAdapter shows an item's toString, so this is the text in the list.
		return m_caption;
	}
}
