/*
 * Reports whether the current Parse user is linked through anonymous authentication.
 */
package app.valbetro;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

public class AnonymousAccountChecker implements AccountLinkChecker {

    @Override
    public boolean isAnonymousUser() {
        return ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser());
    }
}
