/*
 * Holds one remembered search as seven plain string fields with getters and setters. Nothing is
 * validated or converted, so values come back exactly as stored, including null.
 */
package com.valmerel.stagemarkt.dal;

public class RecentSearchItem 
{
	/**
	 * Not derived from the other fields; whatever caption the caller sets is returned unchanged.
	 */
	private String caption;
	/**
	 * Kept as text, so comparing or sorting two dates compares strings, not times.
	 */
	private String searchDate;
	private String pathway;
	private String crebo;	
	private String placeName;
	private String companyName;
	private String location;

	public String getCaption() 
	{
		return caption;
	}

	public void setCaption(String caption) 
	{
		this.caption = caption;
	}
	
	public String getSearchDate() 
	{
		return searchDate;
	}

	public void setSearchDate(String searchDate) 
	{
		this.searchDate = searchDate;
	}

	public String getPathway() 
	{
		return pathway;
	}

	public void setPathway(String pathway) 
	{
		this.pathway = pathway;
	}

	public String getCrebo() 
	{
		return crebo;
	}

	public void setCrebo(String crebo) 
	{
		this.crebo = crebo;
	}

	public String getPlaceName() 
	{
		return placeName;
	}

	public void setPlaceName(String placeName) 
	{
		this.placeName = placeName;
	}

	public String getCompanyName() 
	{
		return companyName;
	}

	public void setCompanyName(String companyName) 
	{
		this.companyName = companyName;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}
	
}
