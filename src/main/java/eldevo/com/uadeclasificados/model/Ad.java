/*
 * Holds one classified's values, all passed to the constructor and with no setters; callers read
 * back the objectId, name, price and thumbnail file through the getters.
 */
package eldevo.com.uadeclasificados.model;

import com.parse.ParseFile;

import java.util.Date;

/**
 * A classified, as read from the Parse class "Clasificado".
 */
public class Ad {
    private String objectId;
    private String name;
    private String estado;
    /**
     * Whole units as a long, the same type the tests read back with getLong("precio").
     */
    private long precio;
    private String descripcion;
    private int nivel;
    private Date fecha_inicio;
    private Date fecha_fin;
    /**
     * Kept as the Parse file object rather than a string, so its URL or bytes come from that
     * object.
     */
    private ParseFile url_tiny_img;

    public Ad(String objectId, String name, String estado, long precio, String descripcion, int nivel,
              Date fecha_inicio, Date fecha_fin, ParseFile url_tiny_img) {
        this.objectId = objectId;
        this.name = name;
        this.estado = estado;
        this.precio = precio;
        this.descripcion = descripcion;
        this.nivel = nivel;
        this.fecha_inicio = fecha_inicio;
        this.fecha_fin = fecha_fin;
        this.url_tiny_img = url_tiny_img;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public long getPrecio() {
        return precio;
    }

    public ParseFile getUrl_tiny_img() {
        return url_tiny_img;
    }
}
