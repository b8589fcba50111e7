// Stand-in for the ad SDK's request object: the token request carries nothing of its own.
package app.rest.request;

public class DataRequest {
}
