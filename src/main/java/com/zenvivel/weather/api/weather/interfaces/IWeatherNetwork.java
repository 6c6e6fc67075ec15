/*
 * Fetches weather for a request and returns the response as a string. The declared exceptions
 * include both I/O and javax.crypto cipher failures.
 */
package com.zenvivel.weather.api.weather.interfaces;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface IWeatherNetwork {
    String getWeather(IRequestInfo requestInfo) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
