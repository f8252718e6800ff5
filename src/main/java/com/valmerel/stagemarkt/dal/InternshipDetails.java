/*
 * Gathers everything one internship's detail view needs in a single object: text for the posting,
 * the company, its address and its contact person, two counts, a latitude and longitude pair, and
 * a favourite flag. Callers fill it through the setters and read it back through the getters. The
 * class does no work beyond storing the values.
 */
package com.valmerel.stagemarkt.dal;

/**
 * Plain holder for one internship's details, its geocoded coordinates and whether it is a favourite.
 */
public class InternshipDetails 
{
	/**
	 * The String fields start null, so any field a caller never set reads back as null.
	 */
	private String name;
	private String companyName;
	private String description;
	private String street;
	private String zipcode;
	private String city;
	private String telnr;
	private String email;
	private String website;
	private String contactName;
	private String contactTelNr;
	private String contactEmail;
	private String leerweg;
	private String crebo;
	/**
	 * Both counts start at 0, so an unset count can't be told apart from a real zero.
	 */
	private int regStudentCount;
	private int placeCount;
	/**
	 * Both coordinates start at 0.0, so an item that was never geocoded reads as the point 0,0
	 * rather than as missing.
	 */
	private double geoLat;
	private double geoLon;
	/**
	 * Starts false, so an item is not a favourite until setIsFavorite(true) runs. Read it back
	 * with getIsFavorite.
	 */
	private boolean isFavorite;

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

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public String getStreet() 
	{
		return street;
	}

	public void setStreet(String street) 
	{
		this.street = street;
	}

	public String getZipcode() 
	{
		return zipcode;
	}

	public void setZipcode(String zipcode) 
	{
		this.zipcode = zipcode;
	}

	public String getCity() 
	{
		return city;
	}

	public void setCity(String city) 
	{
		this.city = city;
	}

	public String getTelnr() 
	{
		return telnr;
	}

	public void setTelnr(String telnr) 
	{
		this.telnr = telnr;
	}

	public String getEmail() 
	{
		return email;
	}

	public void setEmail(String email) 
	{
		this.email = email;
	}

	public String getWebsite() 
	{
		return website;
	}

	public void setWebsite(String website) 
	{
		this.website = website;
	}

	public String getContactName() 
	{
		return contactName;
	}

	public void setContactName(String contactName) 
	{
		this.contactName = contactName;
	}

	public String getContactTelNr() 
	{
		return contactTelNr;
	}

	public void setContactTelNr(String contactTelNr) 
	{
		this.contactTelNr = contactTelNr;
	}

	public String getContactEmail() 
	{
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) 
	{
		this.contactEmail = contactEmail;
	}

	public void setLeerweg(String leerweg) 
	{
		this.leerweg = leerweg;
	}

	public String getCrebo() 
	{
		return crebo;
	}

	public void setCrebo(String crebo) 
	{
		this.crebo = crebo;
	}

	public void setRegStudentCount(int regStudentCount) 
	{
		this.regStudentCount = regStudentCount;
	}

	public void setPlaceCount(int placeCount) 
	{
		this.placeCount = placeCount;
	}

	public double getGeoLat() 
	{
		return geoLat;
	}

	public void setGeoLat(double geoLat) 
	{
		this.geoLat = geoLat;
	}

	public double getGeoLon() 
	{
		return geoLon;
	}

	public void setGeoLon(double geoLon) 
	{
		this.geoLon = geoLon;
	}

	public boolean getIsFavorite() 
	{
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) 
	{
		this.isFavorite = isFavorite;
	}

}
