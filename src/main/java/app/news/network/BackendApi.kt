/*
 * A Retrofit interface whose endpoints are all POSTs returning an RxJava Single, with the country
 * id in the path and further filters as query parameters. The sign-up call takes a
 * UserInitiateRequest and every other call a DataAuthRequest. BackendApiCreator supplies the base
 * URL and the Gson conversion of bodies and responses.
 */
package app.news.network

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The news backend's calls. Every call posts its credentials as the JSON body; data calls carry the
 * signed-up user's id and auth code in a DataAuthRequest.
 */
interface BackendApi {

    /**
     * Returns a fresh user id and auth code, which UserInitiateSuccessConsumer stores encrypted.
     */
    @POST("users/{countryId}/initiate")
    fun userInitiate(@Path("countryId") countryId: String,
                     @Body request: UserInitiateRequest): Single<UserInitiateResponse>

    /**
     * One response carries sources, categories, publishers, the default menu and the server
     * database version, which MainViewModel compares with the stored one to decide on a reset.
     */
    @POST("sources/{countryId}")
    fun fetchSources(@Path("countryId") countryId: String,
                     @Body auth: DataAuthRequest): Single<SourcesResponse>

    /**
     * Answers only with source ids; NonAdSenseSuccessConsumer keeps them as a set together with
     * the fetch time.
     */
    @POST("sources/{countryId}/non-adsense")
    fun fetchNonAdSenseSources(@Path("countryId") countryId: String,
                               @Body auth: DataAuthRequest): Single<NonAdSenseSourcesResponse>

    /**
     * A list query parameter is sent once per element, so ids a and b become
     * sourceId=a&sourceId=b.
     */
    @POST("headlines/{countryId}/local")
    fun fetchLocalHeadlinesForCountryIdAndLocalSourceIdsAndContentType(@Path("countryId") countryId: String,
                                                                        @Query("sourceId") sourceIds: ArrayList<String>,
                                                                        @Query("contentType") contentType: String,
                                                                        @Query("contentAge") contentAge: Long,
                                                                        @Body auth: DataAuthRequest): Single<NewsResponse>

    /**
     * Headlines of a single source: its id goes into the path instead of the query.
     */
    @POST("headlines/{countryId}/sources/{sourceId}")
    fun fetchLocalHeadlinesForCountryIdAndLocalSourceId(@Path("countryId") countryId: String,
                                                        @Path("sourceId") sourceId: String,
                                                        @Query("contentAge") contentAge: Long,
                                                        @Body auth: DataAuthRequest): Single<NewsResponse>

    @POST("headlines/{countryId}/inter")
    fun fetchInterHeadlinesForCountryIdAndInterSourceIdsAndContentType(@Path("countryId") countryId: String,
                                                                        @Query("sourceId") sourceIds: ArrayList<String>,
                                                                        @Query("contentType") contentType: String,
                                                                        @Query("contentAge") contentAge: Long,
                                                                        @Body auth: DataAuthRequest): Single<NewsResponse>

    /**
     * Unlike the local and inter calls, this one accepts any List rather than an ArrayList.
     */
    @POST("headlines/{countryId}/mixed")
    fun fetchMixedHeadlinesForCountryIdAndSourceIdsContentType(@Path("countryId") countryId: String,
                                                               @Query("sourceId") sourceIds: List<String>,
                                                               @Query("contentType") contentType: String,
                                                               @Query("contentAge") contentAge: Long,
                                                               @Body auth: DataAuthRequest): Single<NewsResponse>
}
