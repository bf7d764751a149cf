// Search page: online it asks the server's search (config apiurl + "search/") over the open
// catalogue or the shelf's publications (and has the app close it when the network is gone),
// offline the app (SearchHTMLWidget) for results from the downloaded catalogue; it jumps to the
// page of the hit that is tapped.
window.onNativeReady = function () {};
window.setOrientation = function () {};
document.addEventListener("DOMContentLoaded", function () {
    var initial = shared.parse(SearchHTMLWidget.getInitialData()) || {};
    var query = document.getElementById("query");
    var state = function () {
        return {sPub: String(initial.cat_id), sText: query.value, sChapter: ""};
    };
    var close = function () { SearchHTMLWidget.onCloseSearch(JSON.stringify(state())); };
    var online = function (text) {
        var config = shared.parse(initial.config_json).config[0];
        var publications = initial.cat_id ? [initial.cat_id] : shared.parse(initial.publications);
        var request = new XMLHttpRequest();
        request.open("GET", config.apiurl + "search/?q=" + encodeURIComponent(text) + "&publications=" + publications.join(","), false);
        try {
            request.send();
        } catch (e) {
            SearchHTMLWidget.closeSearchView("true");
            return null;
        }
        return request.responseText;
    };
    window.onBackPressed = close;
    query.value = initial.last_search_text || "";
    query.placeholder = shared.word("LABEL_SEARCH");
    document.getElementById("close").onclick = close;
    document.getElementById("form").onsubmit = function (event) {
        event.preventDefault();
        var list = document.getElementById("results");
        list.innerHTML = "";
        var result = shared.parse(initial.isOnline ? online(query.value) : SearchHTMLWidget.getResults(query.value)) || {};
        var hits = result.hits || [];
        if (hits.length === 0) {
            list.innerHTML = "<li>" + shared.word("LABEL_SEARCH_NO_RESULT") + "</li>";
        }
        hits.forEach(function (hit) {
            var item = document.createElement("li");
            item.innerHTML = hit.pagetitle + ": " + hit.hightlight.para.join(" ");
            item.onclick = function () {
                var navigation = state();
                navigation.catalogueId = hit.catalogueid;
                navigation.cellId = hit.cellid;
                SearchHTMLWidget.catalogNavigation(JSON.stringify(navigation));
            };
            list.appendChild(item);
        });
    };
});
