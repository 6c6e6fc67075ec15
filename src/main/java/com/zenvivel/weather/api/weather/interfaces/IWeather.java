/*
 * Declares the weather lookup contract and a builder that assembles its implementation. Callers
 * read cached data either directly or as an Observable, or request weather as an Observable of the
 * raw response string, passing a forceRefresh flag. The Builder starts from a JsonValidator, a
 * DBWeatherCachePoolImp, a WeatherNetWorkImp and a three-hour default timeout. Chained setters can
 * replace each of these, and build() hands all four to WeatherImp.
 */
package com.zenvivel.weather.api.weather.interfaces;

import com.zenvivel.weather.api.weather.imps.DBWeatherCachePoolImp;
import com.zenvivel.weather.api.weather.imps.JsonValidator;
import com.zenvivel.weather.api.weather.imps.WeatherImp;
import com.zenvivel.weather.api.weather.imps.WeatherNetWorkImp;
import com.zenvivel.weather.orm.WeatherCache;

import rx.Observable;

public interface IWeather {

    Observable<WeatherCache> rxGetCachedWeather(IRequestInfo requestInfo);

    WeatherCache getCachedWeather(IRequestInfo requestInfo);

    Observable<String> rxGetWeather(IRequestInfo weatherRequest, boolean forceRefresh);

    class Builder {

        /**
         * 60000 * 60 = 3,600,000, times 3 = 10,800,000; the 3L operand makes the final
         * multiplication produce a long.
         */
        private final long DEFAULT_CACHE_TIMEOUT = (60000 * 60) * 3L;

        private IJsonValidator innerJsonValidator;

        private IWeatherCachePool innerWeatherCachePool;

        private IWeatherNetwork innerWeatherNetwork;

        /**
         * Passed unchanged to WeatherImp as its timeout value.
         */
        private long innerTimeOut;

        public Builder() {
            this.innerJsonValidator = new JsonValidator();
            this.innerWeatherCachePool = new DBWeatherCachePoolImp();
            this.innerWeatherNetwork = new WeatherNetWorkImp();
            this.innerTimeOut = DEFAULT_CACHE_TIMEOUT;
        }

        public Builder setInnerJsonValidator(IJsonValidator innerJsonValidator) {
            this.innerJsonValidator = innerJsonValidator;
            return this;
        }

        public Builder setInnerWeatherCachePool(IWeatherCachePool innerWeatherCachePool) {
            this.innerWeatherCachePool = innerWeatherCachePool;
            return this;
        }

        public Builder setInnerWeatherNetwork(IWeatherNetwork innerWeatherNetwork) {
            this.innerWeatherNetwork = innerWeatherNetwork;
            return this;
        }

        public Builder setInnerTimeOut(long innerTimeOut) {
            this.innerTimeOut = innerTimeOut;
            return this;
        }

        /**
         * Each call creates a new WeatherImp from the current settings, so one builder can produce
         * several instances; the setters store null without a check.
         */
        public IWeather build() {
            return new WeatherImp(this.innerJsonValidator, this.innerWeatherCachePool, this.innerWeatherNetwork, this.innerTimeOut);
        }
    }
}
