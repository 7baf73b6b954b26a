/*
 * Response type for removing assets; getAllObjects returns null, so it exposes no object list.
 */
package com.pelvivio.aps.trackandfield.network.notification.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;

public class RemoveAssetsResults extends BaseResults
{

    @Override
    public ArrayList<BaseObject> getAllObjects() {return null;}
}
