package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it hands every layout on to the app's LayoutBinderMapper (and,
 * through its dependencies, to the adapters library's mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalvador.android.myvm.LayoutBinderMapper());
    }
}
