/*
 * Holds a profile's pathway, crebo, education and location as strings and reports whether the
 * profile counts as filled in.
 */
package com.valmerel.stagemarkt.dal;

public class ProfileItem 
{
    public Boolean IsFilled()
    {
    	// Filled means crebo or education holds text other than empty or "Geen". Crebo "Geen" with
    	// education "X" is filled, while pathway and location never count.
    	Boolean hasCrebo = crebo != null && !crebo.isEmpty() && !crebo.equals("Geen");
    	Boolean hasEdu = education != null && !education.isEmpty() && !education.equals("Geen");
    	
    	return hasCrebo || hasEdu;
    }
	
	private String pathway;
	private String crebo;
	private String education;
	private String location;
	public String getPathway() {
		return pathway;
	}
	public void setPathway(String pathway) {
		this.pathway = pathway;
	}
	public String getCrebo() {
		return crebo;
	}
	public void setCrebo(String crebo) {
		this.crebo = crebo;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
}
