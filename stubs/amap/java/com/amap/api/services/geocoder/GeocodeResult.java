/* Stand-in for AMap's GeocodeResult (not the library's code): the answer to a forward geocode. The app never asks
   for one, so the stand-in never produces one. */
package com.amap.api.services.geocoder;

public class GeocodeResult {

    GeocodeResult() {
    }
}
