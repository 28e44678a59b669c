/*
 * Wraps Cupboard queries on Payer as RxJava Observables that subscribe on the database scheduler.
 * Payers can be looked up by row id or by name, or turned into a name-sorted list of names for
 * autocompletion.
 */
package com.zalnoza.patients.db;

import com.zalnoza.patients.App;
import com.zalnoza.patients.RxSchedulers;
import com.zalnoza.patients.model.Payer;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class Db {
    public static Observable<Payer> getPayer(Long id) {
        // The id becomes the string argument of the selection, so 42L is passed as "42" and a null
        // id as "null".
        return App.getRxCupboard().query(Payer.class, "_ID = ?", id + "")
                .subscribeOn(RxSchedulers.db());
    }

    public static Observable<Payer> getPayer(String name) {
        return App.getRxCupboard().query(Payer.class, String.format("%s = ?", "PAYER_NAME"), name)
                .subscribeOn(RxSchedulers.db());
    }

    public static Observable<List<String>> getPayersAutocomplete() {
        // toList waits for every row, so the result emits one list only after the query completes.
        return App.getRxCupboard().queryWithOrder(Payer.class, String.format("%s ASC", "PAYER_NAME"))
                .toList()
                .map(payers -> {
                    List<String> autocomplete = new ArrayList<>();

                    for (Payer payer : payers) {
                        autocomplete.add(payer.name);
                    }

                    return autocomplete;
                })
                .toObservable()
                .subscribeOn(RxSchedulers.db());
    }
}
