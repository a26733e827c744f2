/*
 * Gson TypeToken subclass that captures RecordBean as a generic type for type-based parsing.
 */
package app.dalretix;

import com.vallarex.RecordBean;
import com.google.gson.reflect.TypeToken;

public final class RecordTypeToken extends TypeToken<RecordBean> {
}
