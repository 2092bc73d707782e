/*
 * Holds the agency tag and the feed's base address, which ACTransitFeedUtilities uses to build
 * every request.
 */
package com.solsavel.actransitservicepro;

/*
 ~ Values shared by the screens and the feed helper: the agency's tag and the
 ~ base address of the agency's XML feed. The address is a setting: the system
 ~ property "actransit.feed.url" points it elsewhere (a local stand-in).
 */
public class ACTransitGlobalVariables
{
	public String AgencyTag = "actransit";
	public String FeedUrl = System.getProperty("actransit.feed.url",
			"http://webservices.nextbus.com/service/publicXMLFeed");
}
