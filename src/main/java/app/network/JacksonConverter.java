/*
 * Converts Retrofit request and response bodies to and from JSON with one Jackson ObjectMapper,
 * which ApiClient configures through the public mapper field before use.
 */
package app.network;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class JacksonConverter implements Converter {
    public final ObjectMapper mapper;

    public JacksonConverter() {
        mapper = new ObjectMapper();
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            // Builds the JavaType from the full reflective Type, so a generic type such as a list
            // keeps its element type.
            JavaType javaType = mapper.getTypeFactory().constructType(type);
            // All three caught types are IOExceptions and are wrapped the same way, so callers
            // only see ConversionException.
            return mapper.readValue(body.in(), javaType);
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        } catch (JsonMappingException e) {
            throw new ConversionException(e);
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            String charset = "UTF-8";
            // Serializes to a string, then to UTF-8 bytes under a matching content type.
            return new TypedByteArray("application/json; charset=" + charset, mapper.writeValueAsString(object).getBytes(charset));
        } catch (JsonProcessingException e) {
            // Failures surface as AssertionError, which catch blocks for Exception do not stop.
            throw new AssertionError(e);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
