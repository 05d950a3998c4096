/*
 * Holds one category's values, set only by the constructor; Database keeps these in a list for the
 * spinners and the lookups.
 */
package eldevo.com.uadeclasificados.model;

import com.parse.ParseObject;

/**
 * A category of classifieds, as read from the Parse class "Categoria". The icon is the glyph of
 * the icon font, and the colour a hex value without '#'.
 */
public class Category {
    private String objectId;
    private String nombre;
    private int orden;
    private String color;
    private String icono;
    /**
     * The server object itself, so an ad can store it as its "categoria" pointer, as newAd does.
     */
    private ParseObject categoria;
    /**
     * When false, the post form hides its price field and saves the ad without "precio", as
     * AltaTest shows for category 3.
     */
    private boolean precio_habilitado;

    public Category(String objectId, String nombre, int orden, String color, String icono,
                    ParseObject categoria, boolean precio_habilitado) {
        this.objectId = objectId;
        this.nombre = nombre;
        this.orden = orden;
        this.color = color;
        this.icono = icono;
        this.categoria = categoria;
        this.precio_habilitado = precio_habilitado;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getColor() {
        return color;
    }

    public String getIcono() {
        return icono;
    }

    public ParseObject getCategoria() {
        return categoria;
    }

    public boolean isPrecio_habilitado() {
        return precio_habilitado;
    }
}
