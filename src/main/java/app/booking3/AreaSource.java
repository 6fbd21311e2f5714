package app.booking3;

import com.dormeria.lib.api.v1.models.ApiArea;

import java.util.List;

public interface AreaSource {
    /**
     * AreaSourceModule supplies AreaMapper as the implementation used here.
     */
    List loadAreas(ApiArea area, boolean flag);
}
