package app.settings;

public interface ApiEndpoint {

    public static abstract class ApiEndpointUrls {
        /**
         * Uses only the host with an https prefix; getPath is not part of the result.
         */
        public static String baseUrl(ApiEndpoint apiEndpoint) {
            return "https://" + apiEndpoint.getHost();
        }
    }

    String getHost();

    String getPath();
}
