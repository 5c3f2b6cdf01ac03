package androidx.databinding;

/**
 * DataBindingUtil instantiates this class by name; the data-binding compiler normally generates
 * it. The app's only data-binding layouts live in the messageuikit package.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zaldezo.messageuikit.DataBinderMapperImpl());
    }
}
