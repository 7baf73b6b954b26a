/*
 * Holds a registration reply as one nested RegisterAndroid record, which carries a status string,
 * a registration date string and an error string. isActive is the only place that turns the status
 * into a yes/no answer. toString nests the record's text inside this object's text, followed by
 * the parent class's own text.
 */
package com.pelvivio.aps.trackandfield.network.notification.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;

public class RegisterResults extends BaseResults
{
    public RegisterAndroid registerAndroid;

    public RegisterResults()
    {
    }

    public RegisterResults(RegisterAndroid registerAndroid)
    {
        this.registerAndroid = registerAndroid;
    }

    public RegisterAndroid getRegisterAndroid()
    {
        return registerAndroid;
    }

    public void setRegisterAndroid(RegisterAndroid registerAndroid)
    {
        this.registerAndroid = registerAndroid;
    }

    @Override
    public String toString()
    {
        // Yields RegisterResults{registerAndroid=RegisterAndroid{...}} followed by a space and the
        // BaseResults text; a null record prints as null.
        return new StringBuilder("RegisterResults{registerAndroid=").
                append(registerAndroid).append("} ").
                append(super.toString()).
                toString();
    }

    /**
     * Returns null, so callers must not iterate the result.
     */
    @Override
    public ArrayList<BaseObject> getAllObjects()
    {
        return null;
    }


    public static class RegisterAndroid
    {
        /**
         * Only this exact, case-sensitive value counts as active in isActive.
         */
        public static final String STATUS_ACTIVE = "ACTIVE";

        public String status;
        public String registrationDate;
        public String error;

        public RegisterAndroid()
        {
        }

        public RegisterAndroid(String status, String registrationDate, String error)
        {
            this.status = status;
            this.registrationDate = registrationDate;
            this.error = error;
        }

        public String getError()
        {
            return error;
        }

        public String getRegistrationDate()
        {
            return registrationDate;
        }

        public String getStatus()
        {
            return status;
        }

        /**
         * Calls equals on the constant, so a null status gives false instead of throwing, and a
         * lower-case active also gives false.
         */
        public boolean isActive()
        {
            return STATUS_ACTIVE.equals(status);
        }

        public void setError(String error)
        {
            this.error = error;
        }

        public void setRegistrationDate(String registrationDate)
        {
            this.registrationDate = registrationDate;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }

        @Override
        public String toString()
        {
            return new StringBuilder("RegisterAndroid{status='").
                    append(status).append('\'').append(", registrationDate='").
                    append(registrationDate).append('\'').append(", error='").
                    append(error).append('\'').append('}').
                    toString();
        }
    }

}
