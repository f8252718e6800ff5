package com.valmerel.stagemarkt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * Fetches the web service's answers. The error codes are the ones HttpResult has messages for.
 */
public class HttpUtil 
{
	/**
	 * Gets the address over http; a scheme-relative address ("//host/path") gets "http:" in front.
	 * Code 0 with the body on HTTP 200, 3 on another status, 5 when no connection can be made, 2
	 * when reading the answer fails and 4 for anything else.
	 */
	public static HttpResult DownloadDataGET(String url)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url.startsWith("//") ? "http:" + url : url).openConnection();
			// getResponseCode makes the connection, so connect failures come out here and reach
			// the outer catches.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return new HttpResult(null, 3);

			try
			{
				InputStream stream = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = stream.read(buffer)) != -1)
					body.write(buffer, 0, count);
				stream.close();

				// Decoding the whole body at once keeps intact a UTF-8 character that spans two
				// 4096-byte reads.
				return new HttpResult(body.toString("UTF-8"), 0);
			}
			catch (IOException e)
			{
				return new HttpResult(null, 2);
			}
		}
		catch (UnknownHostException e)
		{
			// These two catches come before the general one, which would otherwise turn them into
			// 4.
			return new HttpResult(null, 5);
		}
		catch (ConnectException e)
		{
			return new HttpResult(null, 5);
		}
		catch (Exception e)
		{
			return new HttpResult(null, 4);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Encodes a query value as UTF-8, with a space as %20.
	 */
	public static String encodeURI(String value)
	{
		try
		{
			// URLEncoder writes a space as + and a real + as %2B, so only spaces change: "a b+c"
			// gives a%20b%2Bc.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}
}
