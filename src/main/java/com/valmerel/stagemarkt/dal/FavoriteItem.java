/*
 * Carries one favourite between the favorite table and the screens through getters and setters
 * only, with one String field for each of that table's nine columns. Nothing is checked or
 * converted on the way in or out.
 */
package com.valmerel.stagemarkt.dal;

/**
 * Plain holder for one stored favourite. The store date is kept as dd-MM-yyyy text.
 */
public class FavoriteItem 
{
	/**
	 * Every field starts null and stays null until its setter runs, so any getter can hand back
	 * null.
	 */
	private String name;
	private String companyName;
	private String companyCode;
	private String crebo;
	/**
	 * Because the date is dd-MM-yyyy text, two dates compared as strings fall out of calendar
	 * order: "05-01-2025" sorts before "20-12-2024".
	 */
	private String storeDate;
	private String placeId;
	private String indicationType;
	private String location;
	private String pathway;

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getCompanyName() 
	{
		return companyName;
	}

	public void setCompanyName(String companyName) 
	{
		this.companyName = companyName;
	}

	public String getCompanyCode() 
	{
		return companyCode;
	}

	public void setCompanyCode(String companyCode) 
	{
		this.companyCode = companyCode;
	}

	public String getCrebo() 
	{
		return crebo;
	}

	public void setCrebo(String crebo) 
	{
		this.crebo = crebo;
	}

	public String getStoreDate() 
	{
		return storeDate;
	}

	public void setStoreDate(String storeDate) 
	{
		this.storeDate = storeDate;
	}

	public String getPlaceId() 
	{
		return placeId;
	}

	public void setPlaceId(String placeId) 
	{
		this.placeId = placeId;
	}

	public String getIndicationType() 
	{
		return indicationType;
	}

	public void setIndicationType(String indicationType) 
	{
		this.indicationType = indicationType;
	}

	public String getLocation() 
	{
		return location;
	}

	public void setLocation(String location) 
	{
		this.location = location;
	}

	public String getPathway() 
	{
		return pathway;
	}

	public void setPathway(String pathway) 
	{
		this.pathway = pathway;
	}

}
