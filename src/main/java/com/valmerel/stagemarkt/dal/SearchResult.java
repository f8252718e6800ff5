/*
 * Carries one hit of a search to the list row that shows it, through setters and getters only.
 * Alongside the texts it shows, it holds the hit's keys: company code, crebo number, indication
 * type and place id. FavoriteItem keeps the same keys, some of them under other names.
 */
package com.valmerel.stagemarkt.dal;

/**
 * Plain holder for one row of a search result.
 */
public class SearchResult 
{
	private String name;
	private String companyName;
	private String city;
	/**
	 * The distance is kept as ready text rather than a number, so it can't be sorted or compared
	 * numerically without parsing.
	 */
	private String distance;
	private String companyCode;
	private String creboNr;
	private String indicatieType;
	private String leerweg;
	private String placeId;
	/**
	 * Both counts start at 0 until set, so an unset count reads as a real zero.
	 */
	private int placeCount;
	private int registeredCount;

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

	public String getCity() 
	{
		return city;
	}

	public void setCity(String city) 
	{
		this.city = city;
	}

	public String getDistance() 
	{
		return distance;
	}

	public void setDistance(String distance) 
	{
		this.distance = distance;
	}

	public String getCompanyCode() 
	{
		return companyCode;
	}

	public void setCompanyCode(String companyCode) 
	{
		this.companyCode = companyCode;
	}

	public String getCreboNr() 
	{
		return creboNr;
	}

	public void setCreboNr(String creboNr) 
	{
		this.creboNr = creboNr;
	}

	public String getIndicatieType() 
	{
		return indicatieType;
	}

	public void setIndicatieType(String indicatieType) 
	{
		this.indicatieType = indicatieType;
	}

	public String getLeerweg() 
	{
		return leerweg;
	}

	public void setLeerweg(String leerweg) 
	{
		this.leerweg = leerweg;
	}

	public String getPlaceId() 
	{
		return placeId;
	}

	public void setPlaceId(String placeId) 
	{
		this.placeId = placeId;
	}

	public int getPlaceCount() 
	{
		return placeCount;
	}

	public void setPlaceCount(int placeCount) 
	{
		this.placeCount = placeCount;
	}

	public int getRegisteredCount() 
	{
		return registeredCount;
	}

	public void setRegisteredCount(int registeredCount) 
	{
		this.registeredCount = registeredCount;
	}

}
