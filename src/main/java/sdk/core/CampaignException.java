/*
 * Signals an invalid CampaignInfo, thrown when a required id is missing.
 */
package sdk.core;

public class CampaignException extends Exception {
	
	public CampaignException(String message) {
		super(message);
	}

}
