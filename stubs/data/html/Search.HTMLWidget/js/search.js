// Offline search page: asks the app (SearchHTMLWidget) for results from the downloaded catalogue
// and jumps to the page of the hit that is tapped.
window.onNativeReady = function () {};
window.onBackPressed = function () { SearchHTMLWidget.closeSearchView(""); };
window.setOrientation = function () {};
document.addEventListener("DOMContentLoaded", function () {
    var initial = shared.parse(SearchHTMLWidget.getInitialData()) || {};
    var query = document.getElementById("query");
    query.value = initial.last_search_text || "";
    query.placeholder = shared.word("LABEL_SEARCH");
    document.getElementById("close").onclick = function () { SearchHTMLWidget.closeSearchView(""); };
    document.getElementById("form").onsubmit = function (event) {
        event.preventDefault();
        var list = document.getElementById("results");
        list.innerHTML = "";
        var result = shared.parse(SearchHTMLWidget.getResults(query.value)) || {};
        var hits = result.hits || [];
        if (hits.length === 0) {
            list.innerHTML = "<li>" + shared.word("LABEL_SEARCH_NO_RESULT") + "</li>";
        }
        hits.forEach(function (hit) {
            var item = document.createElement("li");
            item.innerHTML = hit.pagetitle + ": " + hit.hightlight.para.join(" ");
            item.onclick = function () {
                SearchHTMLWidget.catalogNavigation(JSON.stringify({catalogueId: hit.catalogueid, cellId: hit.cellid}));
            };
            list.appendChild(item);
        });
    };
});
