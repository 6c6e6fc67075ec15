/*
 * Contract for checking a raw weather JSON string before use.
 */
package com.zenvivel.weather.api.weather.interfaces;

public interface IJsonValidator {
    boolean validate(String originWeatherDataJson);
}
