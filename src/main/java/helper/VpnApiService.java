package helper;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The two servers' requests: the encrypted server list and the app's ad settings. */
public interface VpnApiService {
    /**
     * Paths are relative to the base URL of the Retrofit that builds this service.
     */
    @GET("servers")
    Call<String> getServerList();

    /**
     * Returns the settings JSON that AdsServerCallback reads.
     */
    @POST("ads")
    Call<JsonObject> postRequest(@Body RequestBody body);
}
