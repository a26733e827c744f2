// Stand-in for the mapper the data-binding compiler generates for the app: it adds the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zalvetor.DataBinderMapperImpl());
    }
}
