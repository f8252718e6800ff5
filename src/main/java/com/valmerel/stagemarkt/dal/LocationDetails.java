package com.valmerel.stagemarkt.dal;

/**
 * Plain holder for the address found near a location; only the city and zip code are read back.
 */
public class LocationDetails 
{
	/**
	 * All fields are null until set, so getCity and getZipCode return null for an address that
	 * lacked them.
	 */
	private String city;
	private String country;
	private String houseLetter;
	private String housenumber;
	private String street;
	private String zipCode;

	public String getCity() 
	{
		return city;
	}

	public void setCity(String city) 
	{
		this.city = city;
	}

	public void setCountry(String country) 
	{
		this.country = country;
	}

	public void setHouseLetter(String houseLetter) 
	{
		this.houseLetter = houseLetter;
	}

	public void setHousenumber(String housenumber) 
	{
		this.housenumber = housenumber;
	}

	public void setStreet(String street) 
	{
		this.street = street;
	}

	public String getZipCode() 
	{
		return zipCode;
	}

	public void setZipCode(String zipCode) 
	{
		this.zipCode = zipCode;
	}

}
