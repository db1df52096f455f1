/*
 * Declares the category queries beyond the generic Repository contract; listCategories simply
 * delegates to the inherited listAll.
 */
package app.data;

import androidx.core.os.CancellationSignal;

import app.dao.Repository;
import app.model2.Category;

import java.util.List;

public interface CategoryRepository extends Repository {
    List listOtherCategories(CancellationSignal cancellationSignal, Category category);

    List listCategoriesWithHeader(CancellationSignal cancellationSignal);

    default List listCategories(CancellationSignal cancellationSignal) {
        return listAll(cancellationSignal);
    }
}
