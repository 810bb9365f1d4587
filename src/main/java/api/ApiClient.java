package api;

import com.zallano.officialboard.service.ApiDeclaration;

import retrofit.RestAdapter;

/**
 * Builds the Retrofit service once. The endpoint is the system property officialboard.api, or the
 * production host when it is not set.
 */
public abstract class ApiClient {

    private static ApiDeclaration service;

    public static synchronized ApiDeclaration getService() {
        if (service == null) {
            service = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("officialboard.api", "https://api.orgcharts.example"))
                    .build()
                    .create(ApiDeclaration.class);
        }
        return service;
    }
}
