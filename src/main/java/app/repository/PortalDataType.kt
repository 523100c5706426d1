/*
 * Gson type token for reading a nullable PortalData from JSON.
 */
package app.repository

import com.google.gson.reflect.TypeToken
import com.mitadex.book.model.PortalData

public class PortalDataType : TypeToken<PortalData?>()
