/*
 * Declares the Retrofit calls the app makes. Four POSTs send a login, a point, a shorter point or
 * a track as the request body. Each reply is parsed into the same model type, so the error and
 * message fields inherited from Respuesta carry the server's answer. getDataDos sends a WMS
 * GetFeatureInfo whose parameters all travel as query strings, and its reply maps onto the Simple
 * XML model FeatureInfoResponse.
 */
package com.example.pesca_artesanal.interfaces;

import com.example.pesca_artesanal.models.FeatureInfoResponse;
import com.example.pesca_artesanal.models.PointSync;
import com.example.pesca_artesanal.models.PointSyncDos;
import com.example.pesca_artesanal.models.TrackSync;
import com.example.pesca_artesanal.models.Usuario;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Paths are relative and are resolved against the client's base URL.
     */
    @POST("login")
    Call<Usuario> PostData(@Body Usuario usuario);

    @POST("registro/punto")
    Call<PointSync> PostDataPoint(@Body PointSync point);

    @POST("registro/puntodos")
    Call<PointSyncDos> PostDataPointDos(@Body PointSyncDos point);

    @POST("registro/track")
    Call<TrackSync> PostDataTrack(@Body TrackSync track);

    // WMS 1.1.1 GetFeatureInfo de una capa en el punto del BBOX
    @GET("{path}")
    Call<FeatureInfoResponse> getDataDos(@Path(value = "path", encoded = true) String path,
                                         @Query("VERSION") String version,
                                         @Query("REQUEST") String request,
                                         @Query("WIDTH") String width,
                                         @Query("HEIGHT") String height,
                                         @Query("INFO_FORMAT") String infoFormat,
                                         @Query("SRS") String srs,
                                         @Query("X") String x,
                                         @Query("Y") String y,
                                         @Query("BBOX") String bbox,
                                         @Query("ELEVATION") String elevation,
                                         @Query("QUERY_LAYERS") String queryLayers,
                                         @Query("TIME") String time,
                                         @Query("FORMAT") String format);

    @GET
    Call<JsonObject> getDataZpp(@Url String path);
}
