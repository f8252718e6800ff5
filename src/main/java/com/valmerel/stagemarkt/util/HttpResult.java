/*
 * Holds a response string together with a numeric error code, and its static GetLastErrorMessage
 * turns a code into a Dutch message for the user.
 */
package com.valmerel.stagemarkt.util;

public class HttpResult 
{
    private String m_result;
    /**
     * Stored as given, because the constructor checks no range; codes outside 0 to 5 therefore map
     * to an empty message.
     */
    private int m_errorCode;

    public HttpResult(String result, int errorCode)
    {
      m_result = result;
      m_errorCode = errorCode;
    }
    
    /**
     * Codes 0 to 5 each have a message, with 2 and 4 sharing the same text. Any other code,
     * negative ones included, matches no case and returns an empty string.
     */
    public static String GetLastErrorMessage(int lastError)
    {
      String errorMessage = "";

      switch(lastError)
      {
        case 0:
          errorMessage = "Success";
          break;
        case 1:
          errorMessage = "Fout bij uitlezen van de data";
          break;          
        case 2:
          errorMessage = "Er is iets fout gegaan bij het ophalen van de gegevens";
          break;
        case 3: 
          errorMessage = "De stagemarkt service heeft een fout antwoord gegeven";  
          break;
        case 4:
          errorMessage = "Er is iets fout gegaan bij het ophalen van de gegevens";
          break;          
        case 5: 
          errorMessage = "Er kan geen verbinding worden gemaakt met de stagemarkt service"; 
          break;  
      }
      return errorMessage;    
    }

    public String getResult()
    {
      return m_result;
    }

    public int getErrorCode()
    {
      return m_errorCode;
    }

}
