package com.pelvivio.aps.trackandfield.network.purchase;

import java.io.IOException;

/**
 * Produced when network is offline.
 */
public class NetworkOfflineException extends IOException
{
}
