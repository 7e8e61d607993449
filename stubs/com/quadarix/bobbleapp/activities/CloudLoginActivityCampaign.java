// Stands in for the campaign variant of the sign-in screen (cloud login: a sign-in service, which
// isn't rebuilt here). Like CloudLoginActivity it only says so; the user stays not signed in.
package com.quadarix.bobbleapp.activities;

public class CloudLoginActivityCampaign extends CloudLoginActivity {
}
