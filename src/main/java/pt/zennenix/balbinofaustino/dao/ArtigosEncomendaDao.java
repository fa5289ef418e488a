/*
 * Declares the Room queries over the article tables. The Flowable methods emit a new list whenever
 * a table they read changes, while the methods returning plain lists or objects run once on the
 * calling thread. updateMaisVendidos is the one concrete method, and it chains two abstract ones
 * in a single transaction.
 */
package pt.zennenix.balbinofaustino.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

import pt.zennenix.balbinofaustino.entity.ArtigoBundle;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;

@Dao
public abstract class ArtigosEncomendaDao {

    @Query("SELECT * FROM artigos order by nome")
    public abstract Flowable<List<ArtigoEncomenda>> getArtigos();

    /**
     * Each article is joined to every stock row whose artigo equals its id_de, so one article
     * yields a row per stock combination, with ptam returned both as ptam and as tamanho. DISTINCT
     * drops rows that are exact duplicates.
     */
    @Query("SELECT distinct A.id_de as codigo,A.NARTI as nome,A.famil as familia,A.barcode as barcode,A.alter1 as img,B.pcol as pcol, B.ncor as ncor, B.ptam as ptam, B.ptam as tamanho FROM ws_artigos A INNER JOIN ws_artigos_stocks B ON  A.id_de = B.artigo")
    public abstract Flowable<List<ArtigoCart>> getArtigosLocal();

    @Query("SELECT distinct A.id_de as codigo,A.NARTI as nome,A.famil as familia,A.barcode as barcode,A.alter1 as img FROM ws_artigos A WHERE TR = '1'")
    public abstract Flowable<List<ArtigoCart>> getArtigosLocalTR();

    @Query("SELECT * FROM artigosmaisvendidos order by qtd desc")
    public abstract Flowable<List<ArtigoEncomenda>> getArtigosMaisVendidos();

    /**
     * With REPLACE, an incoming row whose primary key is already stored replaces the stored row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertArtigos(List<ArtigoEncomenda> listaArtigos);

    /**
     * A stored NULL in cor or tamanho matches any argument, so a row without those values is found
     * for any colour or size. With several matches the first returned row is used, and with none
     * the result is null.
     */
    @Query("SELECT * FROM artigos  WHERE  id = :codigo and (cor = :cor or cor is null ) and (tamanho IS NULL OR tamanho =:tamanho ) ")
    public abstract ArtigoEncomenda getArtigo(String codigo, String cor, String tamanho);

    @Query("SELECT * FROM artigos  WHERE  id = :codigo ")
    public abstract ArtigoEncomenda getArtigo(String codigo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertArtigo(ArtigoEncomenda artigo);

    @Update
    public abstract int updateArtigo(ArtigoEncomenda artigo);

    @Query("DELETE FROM artigos")
    public abstract void deleteArtigos();

    @Delete
    public abstract void deleteArtigo(ArtigoEncomenda artigoEncomenda);

    @Query("DELETE FROM artigosmaisvendidos")
    public abstract void deleteMaisVendidos();

    @Query("SELECT * FROM artigosmaisvendidos order by qtd desc")
    public abstract List<ArtigoEncomenda> getArtigosMaisVendidosRaw();

    /**
     * Keeps articles whose id appears as B in a ws_encomendas row with STATUS_DOC other than 'P';
     * the summed quantity is computed but only B is used. Rows whose STATUS_DOC is NULL never pass
     * the <> test.
     */
    @Query("SELECT artigos.* from artigos WHERE artigos.id IN (Select A.B FROM (SELECT B ,SUM(QUAN) as quantidade FROM ws_encomendas where STATUS_DOC <> 'P' GROUP BY B ) as A ) ")
    public abstract List<ArtigoEncomenda> getArtigoNaoEncomendadosRaw();

    /**
     * Delete and insert run in one transaction, so if the insert throws, the deleted rows are
     * restored.
     */
    @Transaction
    public void updateMaisVendidos(List<ArtigoEncomenda> artigosEncomenda) {

        deleteMaisVendidos();

        insertArtigos(artigosEncomenda);

    }

    @Query("SELECT art.*, wsa.id as id_armazem, wsa.nome as nome_armazem FROM ws_artigos as art JOIN ws_armazens_artigos as waa ON (waa.artigo = art.id) JOIN ws_armazens as wsa ON (wsa.id = waa.armazem) ORDER BY art.id, wsa.id")
    public abstract Flowable<List<ArtigoBundle>> getArtigosotes();

    /**
     * Quantities are summed per article over orders not in status 'P' and then joined to
     * ws_artigos on id_de. An article with two such rows of 3 and 4 therefore appears once with
     * quantidade 7.
     */
    @Query("SELECT A.*,B.barcode as barcode,B.id_de as codigo,B.carqu as imgLinkNew,B.TMC as temCor,B.TMT as temTamanho,B.TR as transformavel,B.obs01 as observacao FROM (SELECT B ,SUM(QUAN) as quantidade FROM ws_encomendas where STATUS_DOC <> 'P' GROUP BY B ) as A INNER JOIN ws_artigos as B ON (B.id_de = A.B)")
    public abstract Flowable<List<ArtigoEncomenda>> getArtigosEncomendados();

    @Query("SELECT artigos.* from artigos WHERE artigos.id IN (Select A.B FROM (SELECT B ,SUM(QUAN) as quantidade FROM ws_encomendas where STATUS_DOC <> 'P' GROUP BY B ) as A ) ")
    public abstract Flowable<List<ArtigoEncomenda>> getArtigoNaoEncomendados();

    /**
     * If any selected B is NULL, NOT IN is never true and no row is deleted.
     */
    @Query("DELETE FROM artigos Where id NOT IN (Select B FROM ws_encomendas where STATUS_DOC <> 'P' )")
    public abstract void deleteArtigosNaoEncomendados();

    @Query("DELETE FROM artigosmaisvendidos Where id NOT IN (Select B FROM ws_encomendas where STATUS_DOC <> 'P' )")
    public abstract void deleteArtigosMaisVendidos();
}
