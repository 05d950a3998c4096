/*
 * Keeps the categories in one process-wide instance that every screen shares. initializeCategories
 * only queries the server; its callback must build Category objects and call setCategories before
 * the getters work. While categories is null, the position lookup and the name list throw, and the
 * id lookup returns null.
 */
package eldevo.com.uadeclasificados.network;

import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import eldevo.com.uadeclasificados.model.Category;

import java.util.Vector;

/**
 * Local store of the data shared by the screens: the categories, loaded once from Parse by the
 * welcome screen. Null categories mean they are not loaded yet.
 */
public class Database {
    /**
     * Created on the first getInstance; synchronized so that two threads cannot each build one.
     */
    private static Database instance;
    private Vector<Category> categories;

    private Database() {
    }

    public static synchronized Database getInstance() {
        if (instance == null) instance = new Database();
        return instance;
    }

    public Vector<Category> getCategories() {
        return categories;
    }

    public void setCategories(Vector<Category> categories) {
        this.categories = categories;
    }

    /**
     * Positions match the spinner built from getCategoriesAsStrings; a position out of range
     * throws.
     */
    public Category getCategory(int position) {
        return categories.get(position);
    }

    /** The category with that objectId, or null when none has it. */
    public Category getCategory(String objectId) {
        if (categories == null) return null;
        for (Category category : categories) {
            if (category.getObjectId().equals(objectId)) return category;
        }
        return null;
    }

    /** The names of the categories, in the same order, as the category spinner lists them. */
    public Vector<String> getCategoriesAsStrings() {
        Vector<String> names = new Vector<String>();
        for (Category category : categories) names.add(category.getNombre());
        return names;
    }

    /** Asks Parse in the background for the categories, ordered by "orden". */
    public void initializeCategories(FindCallback<ParseObject> callback) {
        // Nothing is stored here: the results reach the callback on the main thread, ordered so
        // that position 0 has the lowest "orden".
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Categoria");
        query.orderByAscending("orden");
        query.findInBackground(callback);
    }
}
