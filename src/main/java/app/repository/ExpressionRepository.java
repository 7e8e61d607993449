/*
 * Stores expression records through the application database's DAO. insertOrReplace overwrites a
 * row with the same key and otherwise inserts one.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.ExpressionDao;
import com.quadarix.bobbleapp.database.ExpressionRecord;

public class ExpressionRepository {

    public static ExpressionDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getExpressionDao();
    }

    public static void saveExpression(ExpressionRecord expression) {
        getDao().insertOrReplace(expression);
    }
}
