package app.api;

import com.dormeria.lib.api.v1.models.ApiErrorBody;
import java.util.List;

public interface ItemValidator {
    /**
     * Claims an error response by its API errors and HTTP status.
     */
    boolean isValid(List<ApiErrorBody.ApiError> list, int i);
}
