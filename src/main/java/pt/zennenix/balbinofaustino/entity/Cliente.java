/*
 * Room entity for table clientes that keeps a customer's fields as strings, keyed by the customer
 * number no. Every field except encomenda is set only in the constructor, whose parameters match
 * the field names. encomenda starts false and is the only field with a setter.
 */
package pt.zennenix.balbinofaustino.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A customer from mbm_lista_clientes.php; encomenda marks the one whose order is pending.
 */
@Entity(tableName = "clientes")
public class Cliente {

    private String nome;
    /**
     * Primary key, so no two stored customers share a number, and it must not be null.
     */
    @PrimaryKey
    @NonNull
    private String no;
    private String estab;
    private String preco;
    private String zona;
    private String vendedor;
    private String vendedorId;
    /**
     * Not a constructor parameter, so Room stores it as a column and restores it through
     * setEncomenda.
     */
    private boolean encomenda = false;

    public Cliente(String nome, @NonNull String no, String estab, String preco, String zona, String vendedor, String vendedorId) {
        this.nome = nome;
        this.no = no;
        this.estab = estab;
        this.preco = preco;
        this.zona = zona;
        this.vendedor = vendedor;
        this.vendedorId = vendedorId;
    }

    public String getNome() {
        return nome;
    }

    @NonNull
    public String getNo() {
        return no;
    }

    public String getEstab() {
        return estab;
    }

    public String getPreco() {
        return preco;
    }

    public String getZona() {
        return zona;
    }

    public String getVendedor() {
        return vendedor;
    }

    public String getVendedorId() {
        return vendedorId;
    }

    public boolean isEncomenda() {
        return encomenda;
    }

    public void setEncomenda(boolean encomenda) {
        this.encomenda = encomenda;
    }
}
