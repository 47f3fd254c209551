// Stand-in for the app-level mapper that the data binding build step generates in
// androidx.databinding (not served): the head of the chain, starting at the app's own mapper
// (looked up by name, so this runtime builds while that mapper is still kept out of the build).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName("com.dormenix.classface.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("app DataBinderMapperImpl missing", e);
        }
    }
}
